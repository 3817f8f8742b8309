/*
 * Thin wrappers over the app's default SharedPreferences: reading and writing longs and booleans,
 * recording the last push time, and counting days since a stored timestamp.
 */
package app.tracking.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class PrefHelper {

    public static String pushTimeKey = "PUSHTIME";


    public static long getPushTime(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means savePushTime has never run.
        return pref.getLong(pushTimeKey, -1L);
    }

    /**
     * 取得当前时间和购买时间之间的天数
     */
    public static int getOfferDay(Context context,String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        long time = pref.getLong(key, System.currentTimeMillis());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar current = Calendar.getInstance();//取得当前时间的年月日
        int toYearNow = current.get(Calendar.YEAR);
        int toMonthNow = current.get(Calendar.MONTH);
        int toDayNow = current.get(Calendar.DAY_OF_MONTH);

        int day = 0;
        if ((mYear == toYearNow) && (mMonth == toMonthNow)) {
            day = toDayNow - mDay;
        }
        String.valueOf("offerDay:" + day);
        return day;
    }

    /**
     * 获取值
     */
    public static boolean getBooleanPref(Context context,String key){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Absent keys read as false; putBooleanTrue is the only writer here and can only set true.
        return pref.getBoolean(key, false);
    }


    public static void putLongPref(Context context, String key, long value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously on the calling thread; its success result is dropped.
        pref.edit().putLong(key, value).commit();
    }

    public static void putBooleanTrue(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(key, true).commit();
    }

    public static void savePushTime(Context context) {
      putLongPref(context, pushTimeKey, System.currentTimeMillis());
    }

}
