/*
 * Stand-in for the shaded protobuf reader type that a schema merges from.
 */
package androidx.datastore.preferences.protobuf;

public final class l_2 {
}
