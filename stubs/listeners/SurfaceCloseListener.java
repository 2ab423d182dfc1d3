/*
 * Stand-in for CameraX's output-close listener: the processor (1 single, 2 dual) forgets the
 * closed output and its renderer stops drawing to it.
 */
package listeners;

import android.view.Surface;

import processing.OutputSurface;
import processing.SurfaceProcessor;
import util.ResultConsumer;

public final class SurfaceCloseListener implements ResultConsumer {
    public final int opcode;
    public final SurfaceProcessor processor;
    public final OutputSurface output;

    public SurfaceCloseListener(int opcode, SurfaceProcessor processor, OutputSurface output) {
        this.opcode = opcode;
        this.processor = processor;
        this.output = output;
    }

    @Override
    public void accept(Object event) {
        Surface surface = processor.outputSurfaces.remove(output);
        processor.renderer.outputs.remove(surface);
    }
}
