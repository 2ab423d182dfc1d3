/*
 * Deferred BLE steps by opcode. 19 connects the device with the given MAC the way the bridge's
 * connect does: the other connections are asked to drop, and BLEService gets the device.
 */
package tasks;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import app.ble.BleCommands;
import com.bl.blelibrary.BLEService;

public final class DispatchRunnable implements Runnable {
    public final Object payload;
    public final int opcode;

    public DispatchRunnable(Object payload, int opcode) {
        this.payload = payload;
        this.opcode = opcode;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 19:
                String mac = (String) payload;
                Context context = BleCommands.appContext;
                for (String other : BLEService.gatts.keySet()) {
                    if (!other.equals(mac)) {
                        Intent drop = new Intent(context, BLEService.class);
                        drop.setAction("ACTION_DISCONNECT_DEVICE");
                        drop.putExtra("DEVICE_ADDRESS", other);
                        context.startService(drop);
                    }
                }
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.isEnabled()) {
                    Intent intent = new Intent(context, BLEService.class);
                    intent.putExtra("CONNECT_DEVICE", adapter.getRemoteDevice(mac));
                    context.startService(intent);
                }
                return;
            default:
        }
    }
}
