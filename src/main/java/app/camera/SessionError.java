/*
 * Why a capture session failed.
 */
package app.camera;

public enum SessionError {
    SESSION_ERROR_SURFACE_NEEDS_RESET
}
