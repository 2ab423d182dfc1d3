/*
 * Stand-in for AndroidX's back callback registration: the callback with the host it belongs to.
 */
package activity;

import host.HostActivity;

public final class BackRegistration {
    public final BackCallback callback;
    public final HostActivity host;

    public BackRegistration(BackCallback callback, HostActivity host) {
        this.callback = callback;
        this.host = host;
    }
}
