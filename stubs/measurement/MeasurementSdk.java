/*
 * Stand-in for the measurement SDK: its client keeps whether analytics collection is on.
 */
package measurement;

public final class MeasurementSdk {
    public final Client client = new Client();

    public static final class Client {
        public volatile Boolean collectionEnabled;

        public void zzK(Boolean enabled) {
            collectionEnabled = enabled;
        }
    }
}
