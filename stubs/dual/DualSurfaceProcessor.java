/*
 * Stand-in for CameraX's dual surface processor: a surface processor with a primary and a
 * secondary input texture.
 */
package dual;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.util.concurrent.Executor;

import gl.GlRenderer;
import processing.SurfaceProcessor;

public final class DualSurfaceProcessor extends SurfaceProcessor {
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;

    public DualSurfaceProcessor(GlRenderer renderer, Executor executor, Handler handler) {
        super(renderer, executor, handler);
    }
}
