package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class FirstPayloadBuilder extends zzeb implements zzfn {
  public FirstPayloadBuilder(zzeh defaultInstance) {
    super(defaultInstance);
  }
}
