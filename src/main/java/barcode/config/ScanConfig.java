/*
 * Declares the scan configuration message with options, params and extra parts, filled in through
 * the ScanConfigBuilder that newBuilder returns. Each static setter stores a non-null value and
 * records in bitField0_ that it was set, options in bit 0x1 and params in bit 0x2.
 */
package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class ScanConfig extends zzeh implements zzfn {
  private static final ScanConfig DEFAULT_INSTANCE;

  private int bitField0_;

  private ScanOptions options;

  private ScanParams params;

  private Extras extra;

  public ScanConfig() {}

  public static ScanConfigBuilder newBuilder() {
    return (ScanConfigBuilder) DEFAULT_INSTANCE.zzG();
  }


  public static void setOptions(ScanConfig builder, ScanOptions value) {
    // A null value throws NullPointerException here, before the field or the bit changes, so a
    // failed call leaves the message as it was.
    value.getClass();
    builder.options = value;
    // After both setters run, bitField0_ is 0x3; no setter in this class touches any other bit.
    builder.bitField0_ |= 0x00000001;
  }


  public static void setParams(ScanConfig builder, ScanParams value) {
    value.getClass();
    builder.params = value;
    builder.bitField0_ |= 0x00000002;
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
        };
        return zzeh.zzS(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new ScanConfig();
      case 4:
        return new ScanConfigBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
    }
    return null;
  }

  static {
    ScanConfig defaultInstance = new ScanConfig();
    DEFAULT_INSTANCE = defaultInstance;
    zzeh.zzV(ScanConfig.class, defaultInstance);
  }
}
