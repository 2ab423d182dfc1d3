/*
 * In-process broadcasts: receivers are registered with a filter, and dispatch hands an intent at
 * once to every receiver whose filter takes its action.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class IntentDispatcher {
    public final Context context;
    private final List<Object[]> registrations = new ArrayList<>();

    public IntentDispatcher(Context context) {
        this.context = context;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registrations.add(new Object[] {receiver, filter});
    }

    public void dispatch(Intent intent) {
        List<Object[]> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(registrations);
        }
        for (Object[] registration : snapshot) {
            if (((IntentFilter) registration[1]).hasAction(intent.getAction())) {
                ((BroadcastReceiver) registration[0]).onReceive(context, intent);
            }
        }
    }
}
