/*
 * Stand-in for Flutter's event sink: where the Dart side receives the events of a stream.
 */
package plugin;

public interface EventSink {
    void success(Object event);
}
