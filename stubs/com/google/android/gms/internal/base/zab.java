/*
 * Stand-in for Play services' binder base: a Binder under an interface descriptor whose
 * transactions go to zaa.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class zab extends Binder {
    public zab(String descriptor) {
        attachInterface(null, descriptor);
    }

    public abstract boolean zaa(int code, Parcel data, Parcel reply, int flags) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        return zaa(code, data, reply, flags);
    }
}
