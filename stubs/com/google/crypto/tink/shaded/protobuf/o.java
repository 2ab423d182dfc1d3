/*
 * Stand-in for Tink's shaded protobuf extension registry.
 */
package com.google.crypto.tink.shaded.protobuf;

public final class o {
}
