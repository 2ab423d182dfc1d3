/*
 * Deferred steps of the BLE code by opcode; 18 starts the next write of the callback's service
 * after a write completed.
 */
package runnables;

import app.ble.GattCallback;

public final class IndexedRunnable implements Runnable {
    public final Object owner;
    public final int opcode;

    public IndexedRunnable(Object owner, int opcode) {
        this.owner = owner;
        this.opcode = opcode;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 18:
                ((GattCallback) owner).service.dispatchNext();
                return;
            default:
        }
    }
}
