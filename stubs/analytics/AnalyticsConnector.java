/*
 * Stand-in for Firebase's analytics connector: the one instance and the measurement SDK it wraps.
 */
package analytics;

public final class AnalyticsConnector {
    public static AnalyticsConnector instance;

    public final Object sdk;

    public AnalyticsConnector(Object sdk) {
        this.sdk = sdk;
    }
}
