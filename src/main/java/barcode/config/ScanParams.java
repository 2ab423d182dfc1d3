/*
 * Declares the scan parameter message with a name, a label, two zzdf bounds, four float ratios and
 * an int mode, reached through the ScanParamsBuilder that newBuilder returns. The constructor sets
 * non-zero defaults. Only the two bounds have setters, and each marks its own bit in bitField0_.
 */
package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class ScanParams extends zzeh implements zzfn {
  private static final ScanParams DEFAULT_INSTANCE;

  private int bitField0_;
  private String name = "";

  private zzdf bounds;
  private String label;
  private zzdf extraBounds;
  private float minWidthRatio;
  private float minHeightRatio;
  private float centerRatio;
  private float maxRatio;

  private int mode;

  /**
   * Every instance, DEFAULT_INSTANCE included, starts with ratios 0.25, 0.25, 0.5 and 0.85, mode 1
   * and both bounds at zzdf.zzb, so unset fields read as these values rather than zeros.
   */
  public ScanParams() {
    this.bounds = zzdf.zzb;
    this.label = "";
    this.extraBounds = zzdf.zzb;
    this.minWidthRatio = 0.25F;
    this.minHeightRatio = 0.25F;
    this.centerRatio = 0.5F;
    this.maxRatio = 0.85F;
    this.mode = 1;
  }

  public static ScanParamsBuilder newBuilder() {
    return (ScanParamsBuilder) DEFAULT_INSTANCE.zzG();
  }

  public static void setBounds(ScanParams builder, zzdf value) {
    // The null check comes first, so a null value throws before the presence bit is raised.
    value.getClass();
    // bounds uses bit 0x2 and extraBounds bit 0x8, and this class never sets 0x1 or 0x4; after
    // both setters bitField0_ is 0xA.
    builder.bitField0_ |= 0x00000002;
    builder.bounds = value;
  }


  public static void setExtraBounds(ScanParams builder, zzdf value) {
    value.getClass();
    builder.bitField0_ |= 0x00000008;
    builder.extraBounds = value;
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
          "", "",
          "", "",
          "", "",
          "", "",
        };
        return zzeh.zzS(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new ScanParams();
      case 4:
        return new ScanParamsBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
    }
    return null;
  }

  static {
    ScanParams defaultInstance = new ScanParams();
    DEFAULT_INSTANCE = defaultInstance;
    zzeh.zzV(ScanParams.class, defaultInstance);
  }
}
