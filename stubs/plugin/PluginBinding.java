/*
 * Stand-in for a Flutter plug-in's activity binding: the listener that the plug-in registered.
 */
package plugin;

public final class PluginBinding {
    public final Object listener;

    public PluginBinding(Object listener) {
        this.listener = listener;
    }
}
