/*
 * A camera capture session, as its error listener is told of it.
 */
package app.camera;

public final class CaptureSession {
}
