/*
 * Wraps the default SharedPreferences in two ways. The Context-free string calls use a static
 * instance bound by init, while every call that takes a Context looks the preferences up again
 * from the application context. The typed get and put choose the SharedPreferences method from the
 * runtime type of the value passed. Writes use apply, so they return before the data reaches disk.
 */
package lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's key-value store: the default SharedPreferences. init(Context) binds the calls that take
 * no Context; the calls that take one open the same file.
 */
public class PrefsUtils {

    /**
     * Null until init runs, and the Context-free methods need it set first.
     */
    private static SharedPreferences prefs;

    /**
     * Unbinds the static instance, so the Context-free calls can't be used until init runs again.
     */
    public static void initDefaults() {
        prefs = null;
    }

    public static void init(Context context) {
        // Uses the application context, so any Context given binds the same default file.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Reads the value stored under key, typed as defValue is (String, Integer, Long, Float or Boolean).
     */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        // The default's type picks the getter: 0 (Integer) reads with getInt, while 0L reads with
        // getLong, so the caller must match the stored type.
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // Every other type, and null, is read as a String; a non-null default is passed as its
        // toString.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other object is stored as its toString, and null goes through putString.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
