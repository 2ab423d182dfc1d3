/*
 * Keeps the running scan's callback, so that stopLeScan gets the same object.
 */
package scan;

import android.bluetooth.BluetoothAdapter;

public final class ScanHolder {
    public static BluetoothAdapter.LeScanCallback callback;
}
