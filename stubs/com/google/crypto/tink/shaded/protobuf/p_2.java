/*
 * Stand-in for Tink's shaded protobuf extension schema.
 */
package com.google.crypto.tink.shaded.protobuf;

public final class p_2 {
}
