/*
 * Stand-in for CameraX's input-surface release callback: once the camera is done with the surface,
 * the texture and the surface are released and the processor has one input less.
 */
package processing;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import requests.SurfaceRequest;
import util.ResultConsumer;

public class InputSurfaceCallback implements ResultConsumer {
    public final SurfaceProcessor processor;
    public final SurfaceRequest request;
    public final SurfaceTexture texture;
    public final Surface surface;

    public InputSurfaceCallback(SurfaceProcessor processor, SurfaceRequest request, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.request = request;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(Object result) {
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        processor.inputCount--;
    }
}
