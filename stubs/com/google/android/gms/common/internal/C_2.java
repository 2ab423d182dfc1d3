/*
 * Stand-in for Play services' resolution response parcelable: a connection result code.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelableBase;

public final class C_2 extends SafeParcelableBase {
    public static final Parcelable.Creator<C_2> CREATOR = new Parcelable.Creator<C_2>() {
        @Override
        public C_2 createFromParcel(Parcel parcel) {
            return new C_2(parcel.readInt());
        }

        @Override
        public C_2[] newArray(int size) {
            return new C_2[size];
        }
    };

    public final int connectionResult;

    public C_2(int connectionResult) {
        this.connectionResult = connectionResult;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes a bare int, without the field headers that Play services' safe-parcel writer
        // adds.
        parcel.writeInt(connectionResult);
    }
}
