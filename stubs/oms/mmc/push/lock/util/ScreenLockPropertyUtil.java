package oms.mmc.push.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Part of the push screen-lock SDK stand-in: the SDK's settings, kept in SharedPreferences. */
public class ScreenLockPropertyUtil {

    private static SharedPreferences prefs() {
        return ScreenLockUtil.getApplicationContext().getSharedPreferences("screen_lock_property", Context.MODE_PRIVATE);
    }

    public static long getProperty(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static boolean getProperty(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setProperty(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void setProperty(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
