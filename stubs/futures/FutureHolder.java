/*
 * Stand-in for Firebase's future holder.
 */
package futures;

public final class FutureHolder {
    public final Object future;

    public FutureHolder(Object future) {
        this.future = future;
    }
}
