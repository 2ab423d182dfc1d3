/*
 * Pairs a version number with a B_2 value and writes them as fields 1 and 2 of a framed parcel
 * block; unlike the other results here, it implements no Result and exposes no Status.
 */
package app.signin.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.B_2;

import creators.BeanCreator;
import parcelwriter.ParcelWriter;
import safeparcel.SafeParcelableBase;

public final class ClientConfigResult extends SafeParcelableBase {
    public static final Parcelable.Creator<ClientConfigResult> CREATOR = new BeanCreator(12);

    public final int version;
    public final B_2 config;

    public ClientConfigResult(int version, B_2 config) {
        this.version = version;
        this.config = config;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObjectHeader(20293, parcel);
        // The header's size of 4 matches the single int written right after it.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelWriter.writeParcelable(parcel, 2, this.config, flags, false);
        ParcelWriter.finishObjectHeader(header, parcel);
    }
}
