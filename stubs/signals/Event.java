/*
 * Stand-in for Firebase's event: a payload saying whether data collection is on.
 */
package signals;

public final class Event {
    public final Payload payload;

    public Event(boolean enabled) {
        this.payload = new Payload(enabled);
    }

    public static final class Payload {
        public final boolean enabled;

        public Payload(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
