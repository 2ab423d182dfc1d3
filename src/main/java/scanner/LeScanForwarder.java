/*
 * The legacy LE scan callback handed to the adapter; it forwards every result to the bridge.
 */
package scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import ble.bridge.AndroidBleBridge;

public final class LeScanForwarder implements BluetoothAdapter.LeScanCallback {
    public final AndroidBleBridge bridge;

    public LeScanForwarder(AndroidBleBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        bridge.onLeScan(device, rssi, scanRecord);
    }
}
