/*
 * Stand-in for Firebase's data-collection event type.
 */
package analytics;

public final class CollectionKey {
}
