/*
 * Posted when a scan starts (21): ends the scan with its scanState event once the timeout passes.
 */
package channel;

import ble.bridge.AndroidBleBridge;

public final class ScanTimeoutTask implements Runnable {
    public final AndroidBleBridge bridge;
    public final int opcode;

    public ScanTimeoutTask(AndroidBleBridge bridge, int opcode) {
        this.bridge = bridge;
        this.opcode = opcode;
    }

    @Override
    public final void run() {
        bridge.stopScan(true);
    }
}
