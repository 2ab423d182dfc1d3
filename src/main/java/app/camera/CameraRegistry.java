/*
 * The cameras in use; releasing the last one completes the release future.
 */
package app.camera;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public final class CameraRegistry {
    public final Object lock = new Object();
    public final Set<CameraHandle> cameras = new HashSet<>();
    public CompletableFuture<Void> releaseCompleter;
    public CompletableFuture<Void> releaseFuture;
}
