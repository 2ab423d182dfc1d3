/*
 * Abstract RandomAccess subclass of b_2 holding a public int array b.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.RandomAccess;

public abstract class A_2 extends b_2 implements RandomAccess {
    public int[] b;

    public abstract void b(int value);

    public abstract int c(int index);
}
