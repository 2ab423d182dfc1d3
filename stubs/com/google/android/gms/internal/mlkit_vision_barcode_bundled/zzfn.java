/*
 * Stand-in for ML Kit's protobuf-lite message-or-builder marker.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public interface zzfn {
}
