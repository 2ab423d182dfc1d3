/*
 * Stand-in for the Flutter Firebase auth plug-in: its auth-state listeners, and the static map of
 * event handlers that clean-up clears.
 */
package io.flutter.plugins.firebase.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class d_2 {
    public static final Map<String, Object> Z = new HashMap<>();

    public final List<Object> listeners = new ArrayList<>();

    public void i() {
        listeners.clear();
    }
}
