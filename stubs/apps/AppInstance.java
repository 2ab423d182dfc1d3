/*
 * Stand-in for a Firebase app: named instances, found by name until deleted.
 */
package apps;

import java.util.HashMap;
import java.util.Map;

public final class AppInstance {
    private static final Map<String, AppInstance> instances = new HashMap<>();

    public final String name;
    private boolean deleted;

    private AppInstance(String name) {
        this.name = name;
    }

    public static synchronized AppInstance initialize(String name) {
        AppInstance app = new AppInstance(name);
        instances.put(name, app);
        return app;
    }

    public static synchronized AppInstance forName(String name) {
        AppInstance app = instances.get(name);
        if (app == null) {
            throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        }
        return app;
    }

    public synchronized void delete() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
        deleted = true;
        synchronized (AppInstance.class) {
            instances.remove(name);
        }
    }
}
