/*
 * Holds the activity that a deferred task works through.
 */
package tasks;

public final class ActivityHolder {
    public final Object activity;

    public ActivityHolder(Object activity) {
        this.activity = activity;
    }
}
