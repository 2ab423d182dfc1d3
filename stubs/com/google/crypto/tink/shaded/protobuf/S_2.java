/*
 * Stand-in for Tink's shaded protobuf message-info factory type.
 */
package com.google.crypto.tink.shaded.protobuf;

public interface S_2 {
}
