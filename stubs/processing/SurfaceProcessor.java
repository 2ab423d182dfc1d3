/*
 * Stand-in for CameraX's default surface processor: the renderer, the executor and handler it
 * works on, its output surfaces by spec, and the counts of inputs and frames.
 */
package processing;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import gl.GlRenderer;

public class SurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public final GlRenderer renderer;
    public final Executor executor;
    public final Handler handler;
    public final Map<OutputSurface, Surface> outputSurfaces = new HashMap<>();
    public int inputCount;
    public int frameCount;
    public Object transformationInfo;

    public SurfaceProcessor(GlRenderer renderer, Executor executor, Handler handler) {
        this.renderer = renderer;
        this.executor = executor;
        this.handler = handler;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameCount++;
    }
}
