/*
 * Whether a use case is attached to a camera and active on it.
 */
package app.camera;

public final class UseCaseAttachInfo {
    public boolean attached;
    public boolean active;
}
