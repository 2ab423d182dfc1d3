/*
 * Posted when the bridge is built (19): reports it ready to a listener that is already attached,
 * with the same bridgeReady snapshot that onListen sends.
 */
package startup;

import ble.bridge.AndroidBleBridge;
import plugin.EventSink;

public final class ReadyTask implements Runnable {
    public final AndroidBleBridge bridge;
    public final int opcode;

    public ReadyTask(AndroidBleBridge bridge, int opcode) {
        this.bridge = bridge;
        this.opcode = opcode;
    }

    @Override
    public final void run() {
        EventSink sink = bridge.getEventSink();
        if (sink != null) {
            bridge.onListen(sink);
        }
    }
}
