/*
 * Stand-in for Flutter's event channel: registers its stream handler with the messenger by name.
 */
package plugin;

import messaging.BinaryMessenger;

public final class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler);
    }
}
