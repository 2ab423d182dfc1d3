/*
 * A Handler whose handleMessage reads the message's what code and takes no further action.
 */
package app.ble;

import android.os.Handler;
import android.os.Message;

public final class BleMessageHandler extends Handler {
    public BleMessageHandler() {
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
    }
}
