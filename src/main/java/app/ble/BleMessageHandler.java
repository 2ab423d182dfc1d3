/*
 * A Handler whose handleMessage takes no action.
 */
package app.ble;

import android.os.Handler;
import android.os.Message;

public final class BleMessageHandler extends Handler {
    public BleMessageHandler() {
    }

    @Override
    public final void handleMessage(Message message) {
    }
}
