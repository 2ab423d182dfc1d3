/*
 * Runs on a handler to make the given BLEService process its next queued write; GattCallback posts
 * one with action type 1 after the device being written to disconnects.
 */
package app.ble;

import com.bl.blelibrary.BLEService;

import java.util.concurrent.ConcurrentHashMap;

public final class BleServiceRunnable implements Runnable {
    public final int actionType;
    public final BLEService service;

    public BleServiceRunnable(BLEService service, int actionType) {
        this.actionType = actionType;
        this.service = service;
    }

    @Override
    public final void run() {
        int i = this.actionType;
        BLEService service = this.service;
        // Every action type, 0 or any other, ends in the same dispatchNext call.
        switch (i) {
            case 0:
                ConcurrentHashMap gatts = BLEService.gatts;
                service.dispatchNext();
                return;
            default:
                gatts = BLEService.gatts;
                service.dispatchNext();
                return;
        }
    }
}
