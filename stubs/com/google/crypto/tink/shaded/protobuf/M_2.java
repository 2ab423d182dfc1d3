/*
 * Stand-in for Tink's shaded protobuf composite message-info factory: the factories it asks in turn.
 */
package com.google.crypto.tink.shaded.protobuf;

public final class M_2 implements S_2 {
    public S_2[] a;
}
