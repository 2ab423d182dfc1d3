/*
 * Stand-in for Play services' posted callback step; case 2 hands a ResolutionResult to the P_2's
 * listener.
 */
package com.google.android.gms.common.api.internal;

import app.signin.response.ResolutionResult;

public final class a0_2 implements Runnable {
    public final int opcode;
    public final Object target;
    public final Object value;

    public a0_2(int opcode, Object target, Object value) {
        this.opcode = opcode;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (opcode == 2) {
            ((P_2) target).listener.accept((ResolutionResult) value);
        }
    }
}
