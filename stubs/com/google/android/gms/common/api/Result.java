/*
 * Stand-in for Play services' API result: whatever a call returns carries a Status.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
