/*
 * Stand-in for AndroidX's back-press callback.
 */
package activity;

public interface BackCallback {
    void handleOnBackPressed();
}
