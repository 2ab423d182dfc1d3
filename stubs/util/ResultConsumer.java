/*
 * Stand-in for the consumer callbacks of CameraX's surface requests and outputs.
 */
package util;

public interface ResultConsumer {
    void accept(Object value);
}
