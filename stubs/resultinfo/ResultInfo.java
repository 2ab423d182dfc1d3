/*
 * Stand-in for Play services' connection result info: a result code.
 */
package resultinfo;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelableBase;

/**
 * Writes only the result code as one bare int, without the framed header that ParcelWriter builds,
 * and CREATOR reads that int back.
 */
public final class ResultInfo extends SafeParcelableBase {
    public static final Parcelable.Creator<ResultInfo> CREATOR = new Parcelable.Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel parcel) {
            return new ResultInfo(parcel.readInt());
        }

        @Override
        public ResultInfo[] newArray(int size) {
            return new ResultInfo[size];
        }
    };

    public final int code;

    public ResultInfo(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(code);
    }
}
