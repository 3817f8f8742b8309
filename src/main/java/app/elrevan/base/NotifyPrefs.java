/*
 * Static getters and setters over the app's default SharedPreferences, for notification setup
 * state, the notify time of day, person ids and several timestamps. Each key is a string literal
 * repeated at each use, so a reader and writer pair must use the same spelling.
 */
package app.elrevan.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class NotifyPrefs {

    public static boolean isSetup(Context context) {
        // Stays false until markSetup has run.
        return getPrefs(context).getBoolean("yuncheng_notify_setup", false);
    }

    public static long getLastNotifyTime(Context context) {
        // Returns -1 when nothing was stored; setLastNotifyTime writes the same key.
        return getPrefs(context).getLong("last_notify_time", -1L);
    }

    public static String getMainPersonIds(Context context) {
        return getPrefs(context).getString("main_yuncheng_person_ids", null);
    }

    public static int getNotifyHour(Context context) {
        // When nothing is stored, this and getNotifyMinute give hour 8 and minute 0.
        return getPrefs(context).getInt("yuncheng_notify_hour_key", 8);
    }

    public static int getNotifyMinute(Context context) {
        return getPrefs(context).getInt("yuncheng_notify_minute_key", 0);
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getNotifyPersonId(Context context) {
        // setNotifyPersonId writes this key; null means no person has been set.
        return getPrefs(context).getString("yuncheng_notify_person_id_new", null);
    }

    public static boolean isNotifyEnabled(Context context) {
        // Notifications count as enabled unless false was stored.
        return getPrefs(context).getBoolean("yuncheng_notify_enable_key", true);
    }

    public static void recordAddUser(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("yuncheng_notify_add_user", System.currentTimeMillis());
        // commit writes synchronously on the calling thread; every writer here uses commit rather
        // than apply.
        editor.commit();
    }

    public static void markSetup(Context context) {
        getPrefs(context).edit().putBoolean("yuncheng_notify_setup", true).commit();
    }

    public static void setLastNotifyTime(Context context, long currentTimeMillis) {
        getPrefs(context).edit().putLong("last_notify_time", currentTimeMillis).commit();
    }

    /**
     * This timestamp and the one from recordAddUser are written here but never read by this class.
     */
    public static void recordFirstNotify(Context context) {
        getPrefs(context).edit().putLong("yuncheng_notify_first", System.currentTimeMillis()).commit();
    }

    public static void setNotifyPersonId(Context context, String cacheKey) {
        getPrefs(context).edit().putString("yuncheng_notify_person_id_new", cacheKey).commit();
    }
}
