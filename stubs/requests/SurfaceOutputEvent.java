/*
 * Stand-in for CameraX's surface output event: which output it concerns.
 */
package requests;

import processing.OutputSurface;

public final class SurfaceOutputEvent {
    public final OutputSurface surfaceOutput;

    public SurfaceOutputEvent(OutputSurface surfaceOutput) {
        this.surfaceOutput = surfaceOutput;
    }
}
