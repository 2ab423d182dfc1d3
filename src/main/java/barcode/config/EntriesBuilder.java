/*
 * Adds entries to an Entries message: addEntry calls zzm first, then turns the wrapper into an
 * Entry through zzj and appends it to the message held in zza.
 */
package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class EntriesBuilder extends zzeb implements zzfn {
  public final void addEntry(EntryWrapper value) {
    zzm();
      Entries.addEntry((Entries) zza, (Entry) value.zzj());
  }

  public EntriesBuilder(zzeh defaultInstance) {
    super(defaultInstance);
  }
}
