/*
 * Forwards each setter to the matching static ScanConfig setter on zza after calling zzm, first
 * turning the given sub-builder into a message through zzj and casting it to ScanOptions or
 * ScanParams.
 */
package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class ScanConfigBuilder extends zzeb implements zzfn {


  public final void setOptions(ScanOptionsBuilder value) {
    zzm();
      ScanConfig.setOptions((ScanConfig) zza, (ScanOptions) value.zzj());
  }


  public final void setParams(ScanParamsBuilder value) {
    zzm();
      ScanConfig.setParams((ScanConfig) zza, (ScanParams) value.zzj());
  }

  public ScanConfigBuilder(zzeh defaultInstance) {
    super(defaultInstance);
  }
}
