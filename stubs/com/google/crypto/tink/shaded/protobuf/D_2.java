/*
 * Stand-in for Tink's shaded protobuf list: a list that copies itself into a growable one.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.List;

public interface D_2 extends List {
    D_2 e(int capacity);
}
