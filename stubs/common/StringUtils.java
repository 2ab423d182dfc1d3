/*
 * Stand-in for Tink's shaded protobuf cast helper: a message that is not extendable fails here.
 */
package common;

public final class StringUtils {
    public static void castFailure(Object message) {
        throw new ClassCastException(message.getClass().getName() + " is not an extendable message");
    }
}
