/*
 * Stand-in for Tink's shaded protobuf list base: a is true while the list may change.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.AbstractList;

public abstract class b_2 extends AbstractList implements D_2 {
    public boolean a = true;
}
