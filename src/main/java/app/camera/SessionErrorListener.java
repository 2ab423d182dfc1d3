/*
 * Told when a capture session fails.
 */
package app.camera;

public interface SessionErrorListener {
    void onError(CaptureSession session, SessionError error);
}
