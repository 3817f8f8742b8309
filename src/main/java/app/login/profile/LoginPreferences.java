/*
 * Reads and writes the saved login key, last account and user location in one private
 * SharedPreferences file. Each method opens that file from the given Context. Every write uses
 * commit(), which writes synchronously on the calling thread before returning.
 */
package app.login.profile;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPreferences {
    private static final String PREFS_NAME = "talvavan_login_db_we";
    private static final String LOGIN_KEY = "talvavan_login_login_key";
    private static final String LOGIN_USER = "talvavan_login_login_user_key";
    private static final String USER_LOCATION = "talvavan_login_user_location_key";
    private static final String USER_LOCATION_TIME = "talvavan_login_user_location_time_key";

    /**
     * Returns an empty string when no key has been saved or after clearPrefs.
     */
    public static String getLoginKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(LOGIN_KEY, "");
    }

    /**
     * Defaults to "CN" when no location is stored.
     */
    public static String getUserLocation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(USER_LOCATION, "CN");
    }

    /**
     * 0 means that no location time has been saved.
     */
    public static long getUserLocationTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(USER_LOCATION_TIME, 0);
    }

    public static String getLoginUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(LOGIN_USER, "");
    }

    /**
     * The location and its time are written in one commit, so they change together.
     */
    public static void saveUserLocation(Context context, String userLocation, long userLocationTime) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_LOCATION, userLocation);
        editor.putLong(USER_LOCATION_TIME, userLocationTime);
        editor.commit();
    }

    public static void saveLoginKey(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(LOGIN_KEY, key).commit();
    }

    public static void saveLoginUser(Context context, String account) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(LOGIN_USER, account).commit();
    }

    /**
     * Removes every key in the file, so all getters return their defaults again, including "CN"
     * for the location.
     */
    public static void clearPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }
}
