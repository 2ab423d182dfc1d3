/*
 * Stand-in for Tink's shaded protobuf schema registry; c is its one instance.
 */
package com.google.crypto.tink.shaded.protobuf;

public final class b0 {
    public static final b0 c = new b0();
}
