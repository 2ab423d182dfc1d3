/*
 * Stand-in for AndroidX's mediator source: observes one source and passes its values to the
 * observer b.
 */
package androidx.lifecycle;

public final class B_2 implements Observer<Object> {
    public final LiveData<?> a;
    public final Observer<Object> b;

    public B_2(LiveData<?> a, Observer<Object> b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onChanged(Object value) {
        b.onChanged(value);
    }
}
