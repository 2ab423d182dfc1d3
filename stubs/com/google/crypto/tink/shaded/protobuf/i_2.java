/*
 * Stand-in for Tink's shaded protobuf byte string: immutable bytes, equal by content; b is the empty one.
 */
package com.google.crypto.tink.shaded.protobuf;

public abstract class i_2 {
    public static final i_2 b = new h_2(new byte[0]);

    public abstract int size();

    public abstract byte c(int index);

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof i_2) || ((i_2) other).size() != size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (c(i) != ((i_2) other).c(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = size();
        for (int i = 0; i < size(); i++) {
            hash = hash * 31 + c(i);
        }
        return hash;
    }
}
