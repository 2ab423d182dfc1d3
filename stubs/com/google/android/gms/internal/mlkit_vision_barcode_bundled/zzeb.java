/*
 * Stand-in for ML Kit's protobuf-lite builder: zza is the message being built; zzj builds it
 * (freezing its lists), and zzm, called before each write, copies a built message first so that
 * the built one stays as it was.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public abstract class zzeb implements zzfn {
    protected final zzeh defaultInstance;
    protected zzeh zza;
    private boolean built;

    protected zzeb(zzeh defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.zza = (zzeh) defaultInstance.zzg(4, null, null);
    }

    public final zzeh zzj() {
        if (!built) {
            zza.freeze();
            built = true;
        }
        return zza;
    }

    protected final void zzm() {
        if (built) {
            zza = zza.copy();
            built = false;
        }
    }
}
