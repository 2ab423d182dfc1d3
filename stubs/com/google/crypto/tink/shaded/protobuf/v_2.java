/*
 * Stand-in for Tink's shaded protobuf fallback message-info factory, by kind.
 */
package com.google.crypto.tink.shaded.protobuf;

public final class v_2 implements S_2 {
    public static final v_2 b = new v_2(0);

    public final int kind;

    public v_2(int kind) {
        this.kind = kind;
    }
}
