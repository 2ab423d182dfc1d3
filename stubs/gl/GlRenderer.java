/*
 * Stand-in for CameraX's OpenGL renderer: its state as the surface processors read it, and the
 * output surfaces it draws to. Nothing is drawn here.
 */
package gl;

import android.view.Surface;

import java.util.LinkedHashSet;
import java.util.Set;

public final class GlRenderer {
    public boolean initialized;
    public Thread glThread;
    public int externalTextureId;
    public int primaryTextureId;
    public int secondaryTextureId;
    public final Set<Surface> outputs = new LinkedHashSet<>();

    public void registerOutput(Surface surface) {
        outputs.add(surface);
    }
}
