/*
 * Stand-in for Firebase's executor future: completes with a value or fails.
 */
package executors;

import java.util.concurrent.CompletableFuture;

public final class TaskFuture extends CompletableFuture<Object> {
    public void fail(Throwable error) {
        completeExceptionally(error);
    }
}
