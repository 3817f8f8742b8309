package app.util;

import android.content.Context;

public class AppIdUtils {

    /**
     * The id the pay server files this app's orders under: its package name.
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
