/*
 * Stand-in for AndroidX's component activity: the back callbacks registered with it, in order.
 */
package host;

import java.util.ArrayDeque;

import activity.BackRegistration;

public final class HostActivity {
    public final ArrayDeque<BackRegistration> backQueue = new ArrayDeque<>();
}
