/*
 * Stand-in for Tink's shaded protobuf decoder registers.
 */
package com.google.crypto.tink.shaded.protobuf;

public final class d_2 {
}
