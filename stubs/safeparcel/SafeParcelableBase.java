/*
 * Stand-in for Play services' safe-parcelable base: a Parcelable whose contents carry no file
 * descriptors.
 */
package safeparcel;

import android.os.Parcelable;

public abstract class SafeParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
