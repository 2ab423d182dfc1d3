/*
 * Stand-in for AndroidX's mediator LiveData: the sources it follows, and whether it has active
 * observers.
 */
package livedata;

import androidx.lifecycle.LiveData;

import structures.LinkedEntries;

public final class SourceMediator extends LiveData<Object> {
    public final LinkedEntries sources = new LinkedEntries();
    public int activeCount;

    @Override
    public void setValue(Object value) {
        super.setValue(value);
    }

    @Override
    protected void onActive() {
        activeCount++;
    }

    @Override
    protected void onInactive() {
        activeCount--;
    }
}
