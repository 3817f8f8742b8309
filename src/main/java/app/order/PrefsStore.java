package app.order;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    /**
     * This stores "" instead of removing the key, so getLoginUserId returns the same "" as when no
     * id was ever set.
     */
    public static void clearLoginUserId(Context m) {
        if (m == null) return;
        initPrefs(m);
        prefs.edit().putString("loginUserId", "").apply();
    }

    public static void initPrefs(Context m) {
        // One-time lazy setup. The first non-null Context passed opens the file, and every later
        // call reuses that instance.
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = m.getSharedPreferences("fuyun_app_data", Context.MODE_PRIVATE);
                }
            }
        }
    }

    /**
     * This is used only as the monitor for initPrefs.
     */
    public final static byte[] lock = new byte[0];
    public static SharedPreferences prefs;

    public static String getLoginUserId(Context m) {
        if (m == null) return "";
        initPrefs(m);
        return prefs.getString("loginUserId", "");
    }

    /**
     * defaultStr is returned both for a null Context and for a missing key.
     */
    public static String getUserLabelVersion(Context m, String defaultStr) {
        if (m == null) return defaultStr;
        initPrefs(m);
        return prefs.getString("userLabelVersionService", defaultStr);
    }

    public static void setUploadAllUserLabel(Context m, boolean choice) {
        if (m == null) return;
        initPrefs(m);
        prefs.edit().putBoolean("uploadAllUserLabel", choice).apply();
    }

    public static void setLoginUserId(Context m, String id) {
        if (m == null) return;
        initPrefs(m);
        prefs.edit().putString("loginUserId", id).apply();
    }

    public static void setUploadDataTime(Context m, int days) {
        if (m == null) return;
        initPrefs(m);
        prefs.edit().putInt("uploadDataTime", days).apply();
    }

    public static void setUserLabelVersion(Context m, String v) {
        if (m == null) return;
        initPrefs(m);
        prefs.edit().putString("userLabelVersionService", v).apply();
    }
}
