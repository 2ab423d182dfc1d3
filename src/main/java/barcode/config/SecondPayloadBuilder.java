package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class SecondPayloadBuilder extends zzeb implements zzfn {
  public SecondPayloadBuilder(zzeh defaultInstance) {
    super(defaultInstance);
  }
}
