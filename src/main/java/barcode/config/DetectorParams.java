/*
 * Declares a message type for detector settings whose zzg dispatcher follows the same pattern as
 * the other message classes here. Case 2 builds the schema from DEFAULT_INSTANCE, case 3 makes a
 * new instance and case 4 a DetectorParamsBuilder over the default. The field initializers give
 * every instance non-zero starting values without any setter.
 */
package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzhk;

public final class DetectorParams extends zzeh implements zzfn {
  private static final DetectorParams DEFAULT_INSTANCE;

  private int bitField0_;

  private zzhk scorer;

  /**
   * Starts as the shared zzdf.zzb value instead of null.
   */
  private zzdf bounds = zzdf.zzb;

  /**
   * A new instance reports one detection, a 0.75 threshold and enabled true until these fields are
   * changed.
   */
  private int maxDetections = 1;

  private float threshold = 0.75F;

  private boolean enabled = true;

  public DetectorParams() {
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
          "","",
          "",
          "",
          "",
          "",
        };
        return zzeh.zzS(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new DetectorParams();
      case 4:
        return new DetectorParamsBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
    }
    return null;
  }

  static {
    // The default instance runs the same initializers as instances made in case 3, so both start
    // with identical values.
    DetectorParams defaultInstance = new DetectorParams();
    DEFAULT_INSTANCE = defaultInstance;
    zzeh.zzV(DetectorParams.class, defaultInstance);
  }

}
