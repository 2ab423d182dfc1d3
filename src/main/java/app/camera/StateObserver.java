/*
 * Observes a camera's exposure state and keeps the latest value.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class StateObserver implements Observer<Object> {
    public volatile Object latest;

    @Override
    public void onChanged(Object value) {
        latest = value;
    }
}
