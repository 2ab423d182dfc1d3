/*
 * The application's one IntentDispatcher; a new application context gets a new one.
 */
package broadcast;

import android.content.Context;

public final class BroadcastManager extends IntentDispatcher {
    private static BroadcastManager instance;

    private BroadcastManager(Context context) {
        super(context);
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BroadcastManager(context.getApplicationContext());
        }
        return instance;
    }
}
