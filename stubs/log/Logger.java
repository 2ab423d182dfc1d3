/*
 * Stand-in for CameraX's logger: writes to the Android log.
 */
package log;

import android.util.Log;

public final class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
