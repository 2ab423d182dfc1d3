/*
 * Stand-in for CameraX's Camera2 camera: the attach state of its use cases, and the capture
 * session that holds those attached.
 */
package camera2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.camera.UseCaseAttachInfo;
import log.Logger;

public final class CameraImpl {
    public final AttachState attachState = new AttachState();
    public final List<String> sessionUseCases = new ArrayList<>();

    public static final class AttachState {
        public final LinkedHashMap<String, UseCaseAttachInfo> attachInfoMap = new LinkedHashMap<>();
    }

    public void debugLog(String message, Throwable error) {
        Logger.log("Camera2CameraImpl", message + (error == null ? "" : ": " + error));
    }

    public void updateCaptureSession() {
        sessionUseCases.clear();
        for (Map.Entry<String, UseCaseAttachInfo> entry : attachState.attachInfoMap.entrySet()) {
            if (entry.getValue().attached) {
                sessionUseCases.add(entry.getKey());
            }
        }
    }
}
