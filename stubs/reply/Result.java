/*
 * Stand-in for Flutter's method result: a call is answered once, with a value, an error or
 * notImplemented.
 */
package reply;

public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
