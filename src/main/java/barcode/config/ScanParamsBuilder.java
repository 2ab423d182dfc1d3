/*
 * Exposes setExtraBounds and setBounds on the ScanParams held in zza. Each calls zzm, then
 * delegates to the matching static setter, which rejects null and sets bit 0x8 or 0x2.
 */
package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class ScanParamsBuilder extends zzeb implements zzfn {
  public final void setExtraBounds(zzdf value) {
    zzm();
    ScanParams.setExtraBounds((ScanParams) zza, value);
  }

  public final void setBounds(zzdf value) {
    zzm();
    ScanParams.setBounds((ScanParams) zza, value);
  }

  public ScanParamsBuilder(zzeh defaultInstance) {
    super(defaultInstance);
  }
}
