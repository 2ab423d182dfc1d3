/*
 * Fills a ScanOptions message. setEntries turns an EntriesBuilder into Entries through zzj and
 * stores the result. setBounds passes the zzdf value straight through. Both call zzm first and
 * both act on the message held in zza.
 */
package barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class ScanOptionsBuilder extends zzeb implements zzfn {


  public final void setEntries(EntriesBuilder value) {
    zzm();
      ScanOptions.setEntries((ScanOptions) zza, (Entries) value.zzj());
  }


  public final void setBounds(zzdf value) {
    zzm();
    ScanOptions.setBounds((ScanOptions) zza, value);
  }

  public ScanOptionsBuilder(zzeh defaultInstance) {
    super(defaultInstance);
  }
}
