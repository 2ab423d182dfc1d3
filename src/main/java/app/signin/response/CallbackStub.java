/*
 * Unpacks incoming binder transactions by code, reading each code's parcelables from the request
 * parcel in a fixed order. Codes 3, 4, 6, 7 and 9 are only read, while code 8 hands its
 * ResolutionResult on by posting an a0_2 onto the b of the P_2 this stub is cast to. Every
 * recognized code gets a no-exception reply and returns true.
 */
package app.signin.response;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.P_2;
import com.google.android.gms.common.api.internal.a0_2;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;

import resultinfo.ResultInfo;

public abstract class CallbackStub extends zab {
    public CallbackStub(String str) {
        super(str);
    }

    @Override
    public final boolean zaa(int code, Parcel parcel, Parcel reply, int flags) {
        // The reads must follow the order in which the sender wrote the values, so each branch
        // lists its creators in that order.
        if (code == 3) {
            zac.zaa(parcel, ResultInfo.CREATOR);
            zac.zaa(parcel, SignInResult.CREATOR);
            zac.zab(parcel);
        } else if (code == 4) {
            zac.zaa(parcel, Status.CREATOR);
            zac.zab(parcel);
        } else if (code == 6) {
            zac.zaa(parcel, Status.CREATOR);
            zac.zab(parcel);
        } else if (code == 7) {
            zac.zaa(parcel, Status.CREATOR);
            zac.zaa(parcel, GoogleSignInAccount.CREATOR);
            zac.zab(parcel);
        } else if (code == 8) {
            ResolutionResult resolutionResult = (ResolutionResult) zac.zaa(parcel, ResolutionResult.CREATOR);
            zac.zab(parcel);
            P_2 target = (P_2) this;
            target.b.post(new a0_2(2, target, resolutionResult));
        } else if (code != 9) {
            return false;
        } else {
            zac.zaa(parcel, AccountListResult.CREATOR);
            zac.zab(parcel);
        }
        reply.writeNoException();
        return true;
    }
}
