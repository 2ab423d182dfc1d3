/*
 * Registers a receiver and returns registerReceiver's sticky intent, or null. When zan.zaa() is
 * true it uses the flags overload, passing Context.RECEIVER_EXPORTED only if a second
 * zan.zaa() call is also true.
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import compat.ReceiverUtilBase;

public final class zao extends ReceiverUtilBase {

    @ResultIgnorabilityUnspecified
    @Deprecated
    public static Intent zaa(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        return zan.zaa() ? context.registerReceiver(broadcastReceiver, intentFilter, zan.zaa() ? Context.RECEIVER_EXPORTED : 0) : context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
