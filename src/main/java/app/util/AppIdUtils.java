/*
 * Supplies a fixed app id string; the context argument is not read, and every call returns the
 * same value.
 */
package app.util;

import android.content.Context;

public class AppIdUtils {

    /**
     * The id the pay server files this app's orders under: the pay app id the purchases are made
     * with (ElrevanPayHelper).
     */
    public static String getAppId(Context context) {
        return "10038";
    }
}
