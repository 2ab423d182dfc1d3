/*
 * Keeps a growable list of Entry values inside a message type, filled through the EntriesBuilder
 * that newBuilder returns. A new instance takes its list from zzP. addEntry replaces the list with
 * zzQ(current) whenever zzc() is false, then appends to whichever list is now held.
 */
package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeo;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class Entries extends zzeh implements zzfn {
  private static final Entries DEFAULT_INSTANCE;

  private zzeo entries;

  public Entries() {
    this.entries = zzP();
  }

  public static EntriesBuilder newBuilder() {
    return (EntriesBuilder) DEFAULT_INSTANCE.zzG();
  }

  public static void addEntry(Entries builder, Entry value) {
    // A null value fails here with NullPointerException, before the list is read or replaced.
    value.getClass();
    zzeo current = builder.entries;
    // Copy the list first if it is immutable
    if (!current.zzc()) {
      // The replacement is stored back on the message before the add, so the new element lands in
      // the list the message keeps.
      builder.entries = zzQ(current);
    }
    builder.entries.add(value);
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
          "",
          Entry.class,
        };
        return zzeh.zzS(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new Entries();
      case 4:
        return new EntriesBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
    }
    return null;
  }

  static {
    Entries defaultInstance = new Entries();
    DEFAULT_INSTANCE = defaultInstance;
    zzeh.zzV(Entries.class, defaultInstance);
  }
}
