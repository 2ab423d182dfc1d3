/*
 * Stand-in for Tink's shaded protobuf unknown-field schema; a gives a message's own mutable unknown fields.
 */
package com.google.crypto.tink.shaded.protobuf;

public class i0_2 {
    public static h0_2 a(Object message) {
        z_2 target = (z_2) message;
        if (target.unknownFields == h0_2.f) {
            target.unknownFields = h0_2.c();
        }
        return target.unknownFields;
    }
}
