/*
 * Holds a list of items and a string value as a parcelable Result, writing the list as field 1 and
 * the string as field 2.
 */
package app.signin.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import creators.BeanCreator;
import parcelwriter.ParcelWriter;
import safeparcel.SafeParcelableBase;

import java.util.ArrayList;
import java.util.List;

public final class AccountListResult extends SafeParcelableBase implements Result {
    public static final Parcelable.Creator<AccountListResult> CREATOR = new BeanCreator(11);

    public final List items;
    public final String value;

    /**
     * Takes the string before the list, the reverse of the order in which they are written to the
     * parcel.
     */
    public AccountListResult(String value, ArrayList items) {
        this.items = items;
        this.value = value;
    }

    @Override
    public final Status getStatus() {
        // Success depends only on value being non-null; the list and its contents are not checked.
        return this.value != null ? Status.e : Status.Z;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeList(parcel, 1, this.items);
        ParcelWriter.writeString(parcel, 2, this.value, false);
        ParcelWriter.finishObjectHeader(header, parcel);
    }
}
