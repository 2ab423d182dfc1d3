/*
 * Stand-in for Tink's shaded protobuf schema helpers: k merges the source's unknown fields after the target's.
 */
package com.google.crypto.tink.shaded.protobuf;

public final class f0_2 {
    public static void k(i0_2 schema, Object target, Object source) {
        z_2 to = (z_2) target;
        h0_2 from = ((z_2) source).unknownFields;
        if (from.equals(h0_2.f)) {
            return;
        }
        h0_2 merged = h0_2.c();
        for (h0_2 part : new h0_2[] {to.unknownFields, from}) {
            for (int i = 0; i < part.a; i++) {
                merged.g(part.b[i], part.c[i]);
            }
        }
        to.unknownFields = merged;
    }
}
