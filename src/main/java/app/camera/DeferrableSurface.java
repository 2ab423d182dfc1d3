/*
 * A surface whose termination is tracked: the counts cover every surface made and those still
 * active.
 */
package app.camera;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import log.Logger;

public final class DeferrableSurface {
    public static final AtomicInteger activeCount = new AtomicInteger();
    public static final AtomicInteger totalCount = new AtomicInteger();

    public final Object lock = new Object();
    public final CompletableFuture<Void> terminationFuture = new CompletableFuture<>();
    public boolean closed;
    public int useCount;

    public DeferrableSurface() {
        activeCount.incrementAndGet();
        totalCount.incrementAndGet();
    }

    public void logCounts(int remaining, int total, String message) {
        Logger.log("DeferrableSurface", message + "[total_surfaces=" + total + ", used_surfaces=" + remaining + "](" + this + "}");
    }
}
