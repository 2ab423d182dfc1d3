/*
 * Stand-in for AndroidX's observer wrapper: passes each value on to the observer it wraps.
 */
package livedata;

import androidx.lifecycle.Observer;

public final class ForwardingObserver implements Observer<Object> {
    public final Observer<Object> inner;

    public ForwardingObserver(Observer<Object> inner) {
        this.inner = inner;
    }

    @Override
    public void onChanged(Object value) {
        inner.onChanged(value);
    }
}
