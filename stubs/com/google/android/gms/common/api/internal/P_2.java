/*
 * Stand-in for Play services' sign-in callback: the concrete CallbackStub. Its Handler b runs the
 * posted steps, and a resolution result goes on to the listener it was built with.
 */
package com.google.android.gms.common.api.internal;

import android.os.Handler;

import java.util.function.Consumer;

import app.signin.response.CallbackStub;
import app.signin.response.ResolutionResult;

public final class P_2 extends CallbackStub {
    public final Handler b;
    public final Consumer<ResolutionResult> listener;

    public P_2(Handler b, Consumer<ResolutionResult> listener) {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
        this.b = b;
        this.listener = listener;
    }
}
