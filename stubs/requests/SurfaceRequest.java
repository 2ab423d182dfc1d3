/*
 * Stand-in for CameraX's surface request: what size of surface the camera asks for, the surface
 * once provided with its release callback, and the transformation listener.
 */
package requests;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

import util.ResultConsumer;

public final class SurfaceRequest {
    public final Size resolution;
    public final boolean isPrimary;
    public final Object lock = new Object();
    public ResultConsumer transformationListener;
    public Executor transformationExecutor;
    public Object transformationInfo;
    public Surface surface;
    public Executor releaseExecutor;
    public ResultConsumer releaseCallback;

    public SurfaceRequest(Size resolution, boolean isPrimary) {
        this.resolution = resolution;
        this.isPrimary = isPrimary;
    }

    public void provideSurface(Surface surface, Executor executor, ResultConsumer callback) {
        if (this.surface != null) {
            throw new IllegalStateException("Surface already provided");
        }
        this.surface = surface;
        this.releaseExecutor = executor;
        this.releaseCallback = callback;
    }
}
