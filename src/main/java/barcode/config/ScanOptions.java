package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class ScanOptions extends zzeh implements zzfn {
  private static final ScanOptions DEFAULT_INSTANCE;

  private int bitField0_;

  private Entries entries;

  private zzdf bounds = zzdf.zzb;

  public ScanOptions() {}

  public static ScanOptionsBuilder newBuilder() {
    return (ScanOptionsBuilder) DEFAULT_INSTANCE.zzG();
  }

  public static void setEntries(ScanOptions builder, Entries value) {
    value.getClass();
    builder.entries = value;
    builder.bitField0_ |= 0x00000001;
  }

  public static void setBounds(ScanOptions builder, zzdf value) {
    value.getClass();
    builder.bitField0_ |= 0x00000002;
    builder.bounds = value;
  }

  // Protobuf-lite method dispatch
  @Override
  public final Object zzg(int method, Object a, Object b) {
    switch (method - 1) {
      case 0:
        return Byte.valueOf((byte)1);
      case 1:
        return null;
      case 2:
        Object[] objects = new Object[] {
          "", "",
          "",
        };
        return zzeh.zzS(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new ScanOptions();
      case 4:
        return new ScanOptionsBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
    }
    return null;
  }

  static {
    ScanOptions defaultInstance = new ScanOptions();
    DEFAULT_INSTANCE = defaultInstance;
    zzeh.zzV(ScanOptions.class, defaultInstance);
  }
}
