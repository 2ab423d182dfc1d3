/*
 * Values shared by every camera controller.
 */
package state;

import tasks.ActivityHolder;

public final class Globals {
    public static ActivityHolder activityHolder;
}
