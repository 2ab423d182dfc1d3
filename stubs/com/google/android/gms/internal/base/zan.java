/*
 * Stand-in for Play services' platform check: registerReceiver needs its flags from API 33 on.
 */
package com.google.android.gms.internal.base;

import android.os.Build;

public final class zan {
    public static boolean zaa() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
