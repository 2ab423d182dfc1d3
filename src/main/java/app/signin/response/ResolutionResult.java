/*
 * Bundles a version, a ResultInfo and a C_2 value for transport as a parcel block; CallbackStub
 * reads one for transaction code 8 and posts it onward.
 */
package app.signin.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.C_2;

import creators.BeanCreator;
import parcelwriter.ParcelWriter;
import resultinfo.ResultInfo;
import safeparcel.SafeParcelableBase;

public final class ResolutionResult extends SafeParcelableBase {
    public static final Parcelable.Creator<ResolutionResult> CREATOR = new BeanCreator(13);

    public final int version;
    public final ResultInfo resultInfo;
    public final C_2 response;

    public ResolutionResult(int version, ResultInfo resultInfo, C_2 response) {
        this.version = version;
        this.resultInfo = resultInfo;
        this.response = response;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        // Both nested objects are written as parcelables under ids 2 and 3, after the int version
        // under id 1, so the layout is version, resultInfo, response.
        ParcelWriter.writeParcelable(parcel, 2, this.resultInfo, flags, false);
        ParcelWriter.writeParcelable(parcel, 3, this.response, flags, false);
        ParcelWriter.finishObjectHeader(header, parcel);
    }
}
