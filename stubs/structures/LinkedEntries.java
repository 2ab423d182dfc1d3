/*
 * Stand-in for AndroidX's linked map of observers: entries from head to tail, found by key
 * identity.
 */
package structures;

public final class LinkedEntries {
    public MapEntry head;
    public MapEntry tail;
    public int count;

    public MapEntry get(Object key) {
        for (MapEntry entry = head; entry != null; entry = entry.next) {
            if (entry.key == key) {
                return entry;
            }
        }
        return null;
    }
}
