/*
 * Stand-in for AndroidX's font callback: receives a loaded typeface.
 */
package text;

import android.graphics.Typeface;

public interface TypefaceTarget {
    void onTypeface(Typeface typeface);
}
