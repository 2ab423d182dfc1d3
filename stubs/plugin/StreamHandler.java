/*
 * Stand-in for Flutter's stream handler: told when the Dart side listens and cancels.
 */
package plugin;

public interface StreamHandler {
    void onListen(EventSink events);

    void onCancel();
}
