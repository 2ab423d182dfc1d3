/*
 * Stand-in for Flutter's method channel: registers its call handler with the messenger by name.
 */
package channel;

import messaging.BinaryMessenger;
import plugin.MethodCallHandler;

public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }
}
