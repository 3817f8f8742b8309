/*
 * Reads and writes a few user values in one private SharedPreferences file, held in a static field
 * shared by every caller. Each accessor first returns its default, or does nothing, when the
 * context is null. It then calls initPrefs, so the file is opened once from whichever context
 * arrives first. Writes use apply, which updates memory at once and persists in the background.
 */
package app.order;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public static void clearLoginUserId(Context context) {
        if (context == null) return;
        initPrefs(context);
        // Stores "" rather than removing the key, so getLoginUserId returns "" either way.
        prefs.edit().putString("loginUserId", "").apply();
    }

    /**
     * Double-checked locking: the outer check skips the lock once prefs is set, and the inner
     * check stops two threads that both saw null from each opening the file.
     */
    public static void initPrefs(Context context) {
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("fuyun_app_data", Context.MODE_PRIVATE);
                }
            }
        }
    }

    /**
     * A zero-length array used only as the monitor for initPrefs.
     */
    public final static byte[] lock = new byte[0];
    /**
     * Null until the first initPrefs call; every accessor relies on initPrefs having run before it
     * touches this field.
     */
    public static SharedPreferences prefs;

    public static String getLoginUserId(Context context) {
        if (context == null) return "";
        initPrefs(context);
        return prefs.getString("loginUserId", "");
    }

    public static String getUserLabelVersion(Context context, String defaultStr) {
        if (context == null) return defaultStr;
        initPrefs(context);
        return prefs.getString("userLabelVersionService", defaultStr);
    }

    public static void setUploadAllUserLabel(Context context, boolean choice) {
        if (context == null) return;
        initPrefs(context);
        prefs.edit().putBoolean("uploadAllUserLabel", choice).apply();
    }

    public static void setLoginUserId(Context context, String id) {
        if (context == null) return;
        initPrefs(context);
        prefs.edit().putString("loginUserId", id).apply();
    }

    public static void setUploadDataTime(Context context, int days) {
        if (context == null) return;
        initPrefs(context);
        // Stored as an int under "uploadDataTime"; no getter for it appears here.
        prefs.edit().putInt("uploadDataTime", days).apply();
    }

    public static void setUserLabelVersion(Context context, String v) {
        if (context == null) return;
        initPrefs(context);
        prefs.edit().putString("userLabelVersionService", v).apply();
    }
}
