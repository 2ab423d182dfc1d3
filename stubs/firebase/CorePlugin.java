/*
 * Stand-in for the Flutter Firebase core plug-in: the default app's name.
 */
package firebase;

public final class CorePlugin {
    public static final String registry = "[DEFAULT]";
}
