/*
 * Stand-in for ML Kit's protobuf-lite list: zzc tells whether it may still change, zzb freezes it
 * and zzd copies it into a new growable list.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.List;

public interface zzeo extends List {
    boolean zzc();

    void zzb();

    zzeo zzd(int capacity);
}
