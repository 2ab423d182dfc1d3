/*
 * Stand-in for Tink's shaded protobuf byte string over a whole byte array d.
 */
package com.google.crypto.tink.shaded.protobuf;

public final class h_2 extends i_2 {
    public final byte[] d;

    public h_2(byte[] d) {
        this.d = d;
    }

    public int g() {
        return 0;
    }

    @Override
    public int size() {
        return d.length;
    }

    @Override
    public byte c(int index) {
        return d[index];
    }
}
