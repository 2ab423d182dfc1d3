/*
 * Runs on a handler to make the given BLEService process its next queued write; GattCallback posts
 * one with action type 1 after the device being written to disconnects.
 */
package app.ble;

import com.bl.blelibrary.BLEService;

public final class BleServiceRunnable implements Runnable {
    public final int actionType;
    public final BLEService service;

    public BleServiceRunnable(BLEService service, int actionType) {
        this.actionType = actionType;
        this.service = service;
    }

    @Override
    public final void run() {
        // Every action type, 0 or any other, ends in the same dispatchNext call.
        switch (this.actionType) {
            case 0:
                service.dispatchNext();
                return;
            default:
                service.dispatchNext();
                return;
        }
    }
}
