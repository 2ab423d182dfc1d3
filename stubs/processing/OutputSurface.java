/*
 * Stand-in for CameraX's surface output: hands out its surface and keeps the listener that is told
 * when it closes.
 */
package processing;

import android.view.Surface;

import java.util.concurrent.Executor;

import util.ResultConsumer;

public final class OutputSurface {
    public final Surface surface;
    public Executor closeExecutor;
    public ResultConsumer closeListener;

    public OutputSurface(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface(Executor executor, ResultConsumer listener) {
        closeExecutor = executor;
        closeListener = listener;
        return surface;
    }
}
