/*
 * Reads and writes app flags in the default SharedPreferences: first-entry markers, rating state,
 * a marketing flag and start and end timestamps. startMarketing sets the marketing flag and
 * records a start time, and saveEndTime records an end time. shouldPromptRating treats a gap of at
 * least six seconds between the two as a success and sets the hunyin rating flag. Some writers use
 * commit, which is synchronous, and others use apply, which writes in the background.
 */
package app.tracking.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class ElrevanPreferences {

    /**
     * Every accessor here uses this single default preference file, which DotPreferences also
     * uses, so key names must not collide.
     */
    public static SharedPreferences sharedPreferences(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static boolean isFirstEnterHunyin(Context context) {
        // Returns true until something stores false under first_enter_hunyin.
        return sharedPreferences(context).getBoolean("first_enter_hunyin", true);
    }

    public static void setLooked(Context c, boolean blooelan) {
        sharedPreferences(c).edit().putBoolean("is_looked", blooelan).commit();
    }

    public static void setSelf(Context c, boolean bSelf) {
        sharedPreferences(c).edit().putBoolean("key_self", bSelf).commit();
    }

    public static boolean isNormalRated(Context c) {
        SharedPreferences sp = sharedPreferences(c);
        return sp.getBoolean("key_normal_haoping", false);
    }

    public static boolean isHunyinRated(Context c) {
        SharedPreferences sp = sharedPreferences(c);
        return sp.getBoolean("key_hunying_haoping", false);
    }

    public static void setHunyinRated(Context c, boolean boo) {
        sharedPreferences(c).edit().putBoolean("key_hunying_haoping", boo).commit();
    }

    public static boolean isFirstEnterNormal(Context context) {
        return sharedPreferences(context).getBoolean("first_enter_normal", true);
    }

    public static void markFirstNormalEntered(Context context) {
        SharedPreferences sp = sharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("first_enter_normal", false);
        // apply writes in the background, but reads through the same SharedPreferences see the new
        // value at once.
        edit.apply();
    }

    public static void setNormalRated(Context context) {
        SharedPreferences sp = sharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("key_normal_haoping", true);
        edit.apply();
    }

    public static boolean isShowOne(Context context) {
        SharedPreferences sp = sharedPreferences(context);
        return sp.getBoolean("key_show_one", false);
    }

    public static boolean isGoingToMarket(Context c) {
        SharedPreferences sp = sharedPreferences(c);
        return sp.getBoolean("key_go_markeying", false);
    }

    public static void setMarketing(Context c, boolean flag) {
        SharedPreferences.Editor edit = sharedPreferences(c).edit();
        edit.putBoolean("key_go_markeying", flag);
        edit.commit();
    }

    /**
     * Stores the current epoch milliseconds under key_start, replacing any earlier start.
     */
    public static void saveStartTime(Context c) {
        SharedPreferences.Editor edit = sharedPreferences(c).edit();

        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();

        calendar.setTimeInMillis(now);
        now = System.currentTimeMillis();
        edit.putLong("key_start", now);
        edit.commit();
    }

    /**
     * Stores the current epoch milliseconds under key_end; shouldPromptRating compares it with
     * key_start.
     */
    public static void saveEndTime(Context c) {
        SharedPreferences.Editor edit = sharedPreferences(c).edit();
        Calendar instance = Calendar.getInstance();
        long now = System.currentTimeMillis();

        instance.setTimeInMillis(now);
        now = System.currentTimeMillis();
        edit.putLong("key_end", now);
        edit.commit();
    }

    public static boolean shouldPromptRating(Context c) {
        SharedPreferences sp = sharedPreferences(c);

        long timeS = System.currentTimeMillis();
        long timeE = System.currentTimeMillis();
        boolean flag = false;

        // When no times are stored, both defaults are the current time, so the gap is about 0 and
        // the result is false.
        long start = sp.getLong("key_start", timeS);
        long end = sp.getLong("key_end", timeE);

        Calendar im = Calendar.getInstance();
        im.setTimeInMillis(start);
        Calendar em = Calendar.getInstance();
        em.setTimeInMillis(end);

        // Example: start 10:00:00.000 and end 10:00:07.000 give 7000 ms, which is at least 6000,
        // so the method returns true and stores key_hunying_haoping true. An end older than the
        // start gives a negative gap and false.
        if (end - start >= 6000 /* 6*1000 */) {
            flag = true;
            setHunyinRated(c, true);
        }

        return flag;
    }

    /**
     * The start time recorded here is the one that a later saveEndTime and shouldPromptRating
     * measure against.
     */
    public static void startMarketing(Activity a) {
        setMarketing(a, true);
        saveStartTime(a);
    }
}
