/*
 * Stand-in for the BLE vendor's licence server, which grants the SDK token to a registered app.
 * The server can't be reached here, so this stand-in always refuses: it answers null.
 */
package sdkauth;

import android.content.Context;

public final class SdkAuthServer {
    public static String requestToken(Context context, String packageName) {
        return null;
    }
}
