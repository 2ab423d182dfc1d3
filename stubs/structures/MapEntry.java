/*
 * Stand-in for AndroidX's linked map entry: a key and value, linked to its neighbours.
 */
package structures;

public final class MapEntry {
    public final Object key;
    public final Object value;
    public MapEntry next;
    public MapEntry previous;

    public MapEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
