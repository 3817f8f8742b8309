/*
 * Reports whether the active network is available, optionally only when it is Wi-Fi; a null
 * context, a missing connectivity service or no active network all count as unavailable.
 */
package app.launch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context, boolean onlyWifi) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return false;
        }

        if (!onlyWifi) {
            return info.isAvailable();
        } else {
            // With onlyWifi set, an available mobile connection still returns false.
            return info.getType() == ConnectivityManager.TYPE_WIFI && info.isAvailable();
        }
    }
}
