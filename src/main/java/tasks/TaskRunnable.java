/*
 * Deferred steps of the bridge by opcode. 8 runs the SDK authentication against the licence
 * server: a granted token is kept in BleUtils and the flag array reports the outcome before the
 * latch opens. 10 hands one event to the sink: the payload's entries plus its type.
 */
package tasks;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import plugin.EventSink;
import sdkauth.SdkAuthServer;
import util.BleUtils;

public final class TaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int opcode;

    public TaskRunnable(Object first, Object second, Object third, int opcode) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.opcode = opcode;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 8: {
                boolean[] authResult = (boolean[]) first;
                Application app = (Application) second;
                try {
                    String token = SdkAuthServer.requestToken(app, app.getPackageName());
                    if (token != null) {
                        BleUtils.authToken = token;
                        authResult[0] = true;
                    }
                } finally {
                    ((CountDownLatch) third).countDown();
                }
                return;
            }
            case 10: {
                Map<String, Object> event = new HashMap<>((Map<String, Object>) third);
                event.put("type", second);
                ((EventSink) first).success(event);
                return;
            }
            default:
        }
    }
}
