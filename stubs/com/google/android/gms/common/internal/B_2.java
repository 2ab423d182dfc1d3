/*
 * Stand-in for Play services' client configuration parcelable: its version.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelableBase;

public final class B_2 extends SafeParcelableBase {
    public static final Parcelable.Creator<B_2> CREATOR = new Parcelable.Creator<B_2>() {
        @Override
        public B_2 createFromParcel(Parcel parcel) {
            return new B_2(parcel.readInt());
        }

        @Override
        public B_2[] newArray(int size) {
            return new B_2[size];
        }
    };

    public final int version;

    public B_2(int version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes a bare int, without the field headers that Play services' safe-parcel writer
        // adds.
        parcel.writeInt(version);
    }
}
