/*
 * Abstract RandomAccess subclass of b_2 holding a public long array b.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.RandomAccess;

public abstract class K_2 extends b_2 implements RandomAccess {
    public long[] b;

    public abstract void b(long value);

    public abstract long c(int index);
}
