/*
 * Stand-in for AndroidX's mediator LiveData: the sources it follows, and whether it has active
 * observers. While it has any, it observes every recorded source through that entry's B_2.
 */
package livedata;

import androidx.lifecycle.B_2;
import androidx.lifecycle.LiveData;

import structures.LinkedEntries;
import structures.MapEntry;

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
        for (MapEntry entry = sources.head; entry != null; entry = entry.next) {
            B_2 source = (B_2) entry.value;
            source.a.observeForever(source);
        }
    }

    @Override
    protected void onInactive() {
        activeCount--;
        for (MapEntry entry = sources.head; entry != null; entry = entry.next) {
            B_2 source = (B_2) entry.value;
            source.a.removeObserver(source);
        }
    }
}
