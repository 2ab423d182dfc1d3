/*
 * A camera handle as its registry keeps it: it hands out the controller that its caller gave it.
 */
package app.camera;

public final class CameraHandle {
    private final CameraController cameraController;

    public CameraHandle(CameraController cameraController) {
        this.cameraController = cameraController;
    }

    public CameraController getCameraController() {
        return cameraController;
    }
}
