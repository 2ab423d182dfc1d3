/*
 * Stand-in for CameraX's capture-result listener: true when it is done and may be removed.
 */
package camera2;

import android.hardware.camera2.TotalCaptureResult;

public interface CaptureResultListener {
    boolean onCaptureResult(TotalCaptureResult result);
}
