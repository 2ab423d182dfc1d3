/*
 * Stand-in for ML Kit's protobuf-lite byte string: immutable bytes, zzb the empty one.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.Arrays;

public final class zzdf {
    public static final zzdf zzb = new zzdf(new byte[0]);

    private final byte[] bytes;

    public zzdf(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof zzdf && Arrays.equals(bytes, ((zzdf) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
