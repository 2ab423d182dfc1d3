/*
 * Stand-in for CameraX's dual input-surface release callback: releases the texture and the surface
 * and counts the input off, as the single-input one does.
 */
package dual;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import processing.InputSurfaceCallback;

public final class DualInputSurfaceCallback extends InputSurfaceCallback {
    public DualInputSurfaceCallback(DualSurfaceProcessor processor, SurfaceTexture texture, Surface surface) {
        super(processor, null, texture, surface);
    }
}
