/*
 * Receives BleCommands' broadcasts inside BLEService (case 2). A command of type 0 queues its
 * bytes on the MAC's write queue and starts the writer when it is not running; type 1 clears that
 * MAC's queue. A MAC without a queue has no connection, and its command is dropped.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bl.blelibrary.BLEService;

import java.util.concurrent.ConcurrentLinkedQueue;

import util.BleUtils;

public final class ActionReceiver extends BroadcastReceiver {
    public final Object owner;
    public final int opcode;

    public ActionReceiver(Object owner, int opcode) {
        this.owner = owner;
        this.opcode = opcode;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (opcode) {
            case 2:
                BLEService service = (BLEService) owner;
                String mac = intent.getStringExtra("com.nokelock.y.ble_cmd_mac");
                ConcurrentLinkedQueue<byte[]> queue = mac == null ? null : service.writeQueues.get(mac);
                if (queue == null) {
                    BleUtils.log("BLEService", "no connection for " + mac);
                    return;
                }
                int type = intent.getIntExtra("com.nokelock.y.ble_cmd_type", -1);
                if (type == 0) {
                    queue.add(intent.getByteArrayExtra("com.nokelock.y.ble_cmd_value"));
                    if (service.scheduling.compareAndSet(false, true)) {
                        service.dispatchNext();
                    }
                } else if (type == 1) {
                    queue.clear();
                }
                return;
            default:
        }
    }
}
