package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class Extras extends zzeh implements zzfn {
  private static final Extras DEFAULT_INSTANCE;

  public Extras() {}

  // Protobuf-lite method dispatch
  @Override
  public final Object zzg(int method, Object a, Object b) {
    switch (method - 1) {
      case 0:
        return Byte.valueOf((byte)1);
      case 1:
        return null;
      case 2:
        Object[] objects = new Object[] {};
        return zzeh.zzS(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new Extras();
      case 4:
        return new ExtrasBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
    }
    return null;
  }

  static {
    Extras defaultInstance = new Extras();
    DEFAULT_INSTANCE = defaultInstance;
    zzeh.zzV(Extras.class, defaultInstance);
  }
}
