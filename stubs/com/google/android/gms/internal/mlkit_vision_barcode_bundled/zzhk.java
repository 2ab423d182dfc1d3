/*
 * Stand-in for an ML Kit protobuf-lite message type that the detector settings hold.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class zzhk {
}
