/*
 * Carries a sign-in outcome as a version number, a result code and an optional Intent, and writes
 * them into a Parcel as one framed block of numbered fields. getStatus derives its Status from the
 * result code alone.
 */
package app.signin.response;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import creators.BeanCreator;
import parcelwriter.ParcelWriter;
import safeparcel.SafeParcelableBase;

public final class SignInResult extends SafeParcelableBase implements Result {
    public static final Parcelable.Creator<SignInResult> CREATOR = new BeanCreator(10);

    public final int version;
    public final int resultCode;
    public final Intent intent;

    public SignInResult(int version, int resultCode, Intent intent) {
        this.version = version;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    @Override
    public final Status getStatus() {
        // Only a resultCode of exactly 0 gives Status.e; any other value, negative included, gives
        // Status.Z.
        return this.resultCode == 0 ? Status.e : Status.Z;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The offset returned by beginObjectHeader must be passed to finishObjectHeader after the
        // last field, so the block is closed around fields 1 to 3.
        int header = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.resultCode);
        ParcelWriter.writeParcelable(parcel, 3, this.intent, flags, false);
        ParcelWriter.finishObjectHeader(header, parcel);
    }
}
