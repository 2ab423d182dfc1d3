/*
 * Stand-in for CameraX's capture-result fan-out: the listeners that still wait for results.
 */
package camera2;

import java.util.HashSet;
import java.util.Set;

public final class CaptureResultDispatcher {
    public final Set<CaptureResultListener> listeners = new HashSet<>();
}
