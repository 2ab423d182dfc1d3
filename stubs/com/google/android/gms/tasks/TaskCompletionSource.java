/*
 * Stand-in for Play services' task completion source: completes once, with a result or an
 * exception.
 */
package com.google.android.gms.tasks;

public final class TaskCompletionSource<T> {
    public T result;
    public Exception exception;
    public boolean complete;

    public synchronized void setResult(T result) {
        checkNotComplete();
        this.result = result;
        complete = true;
    }

    public synchronized void setException(Exception exception) {
        checkNotComplete();
        this.exception = exception;
        complete = true;
    }

    private void checkNotComplete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
