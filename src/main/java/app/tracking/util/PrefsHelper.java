package app.tracking.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

import app.braridor.CalendarUtil;

public class PrefsHelper {

    public static SharedPreferences getDefaultPrefs(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean shouldShowAd(Context context) {
        // If the time was never recorded, it defaults to now. The first check then gives diffdays
        // 1 and returns false.
        long showAdsLastTime = getDefaultPrefs(context).getLong("admob_show_lasttime", System.currentTimeMillis());

        Calendar showcalendar = Calendar.getInstance();

        showcalendar.setTimeInMillis(showAdsLastTime);

        Calendar calendar = Calendar.getInstance();

        int diffdays = (int) CalendarUtil.daysBetween(showcalendar, calendar) + 1;

        String logText = "elrevan google show times:" + diffdays + "  days:" + diffdays / 86400L;

        // True once daysBetween returns 2 or more, because of the + 1 above.
        boolean isGoogleShow = diffdays >= 3;

        return isGoogleShow;
    }
    
    public static void recordAdShowTime(Context context) {
        // commit() writes synchronously on the calling thread.
        getDefaultPrefs(context).edit()
                .putLong("admob_show_lasttime", System.currentTimeMillis()).commit();
    }

    public static boolean isCancelPay(final Context context) {
        // The key spelling must stay as it is to match values already stored.
        return getDefaultPrefs(context).getBoolean("is_cancle_pay", false);
    }

    public static void setCancelPay(final Context context, final boolean bool) {
        getDefaultPrefs(context).edit().putBoolean("is_cancle_pay", bool).commit();
    }

    public static boolean getBooleanPref(final Context context, String key) {
        return getDefaultPrefs(context).getBoolean(key, false);
    }

    public static void putBooleanPref(final Context context, String key, boolean bool) {
        getDefaultPrefs(context).edit().putBoolean(key, bool).commit();
    }
}
