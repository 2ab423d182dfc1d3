/*
 * Stand-in for Tink's shaded protobuf unknown-field set: a entries, their tags b and values c, the cached size d (-1 until computed) and the mutable flag e. f is the shared empty set; c() makes a new mutable one.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.Arrays;

public final class h0_2 {
    public static final h0_2 f = new h0_2(0, new int[0], new Object[0], false);

    public int a;
    public int[] b;
    public Object[] c;
    public int d = -1;
    public boolean e;

    private h0_2(int count, int[] tags, Object[] values, boolean mutable) {
        this.a = count;
        this.b = tags;
        this.c = values;
        this.e = mutable;
    }

    public static h0_2 c() {
        return new h0_2(0, new int[8], new Object[8], true);
    }

    // Stores one entry; the set must still be mutable.
    public void g(int tag, Object value) {
        if (!e) {
            throw new UnsupportedOperationException();
        }
        if (a == b.length) {
            b = Arrays.copyOf(b, a * 2 + 1);
            c = Arrays.copyOf(c, a * 2 + 1);
        }
        b[a] = tag;
        c[a] = value;
        a++;
        d = -1;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof h0_2)) {
            return false;
        }
        h0_2 set = (h0_2) other;
        return a == set.a && Arrays.equals(b, 0, a, set.b, 0, a) && Arrays.equals(c, 0, a, set.c, 0, a);
    }

    @Override
    public int hashCode() {
        int hash = 17 * 31 + a;
        for (int i = 0; i < a; i++) {
            hash = hash * 31 + b[i];
            hash = hash * 31 + c[i].hashCode();
        }
        return hash;
    }
}
