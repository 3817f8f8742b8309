/*
 * Reads and writes flags in the app's default SharedPreferences. The flags cover an ad-display
 * throttle, a pay-cancel flag, generic boolean flags, and the timestamp of the pay-cancel
 * reminder. Writes use commit, so they finish before the method returns. Ad throttling and
 * reminder expiry both compare a stored millisecond time with now through
 * CalendarUtil.daysBetween.
 */
package app.tracking.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

import app.braridor.CalendarUtil;
import ui.dialog.PayCancelRemindDialog;

public class PrefsHelper {

    public static SharedPreferences getDefaultPrefs(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean shouldShowAd(Context context) {
        // If no show time has been stored, the current time is used as the last show time.
        long showAdsLastTime = getDefaultPrefs(context).getLong("admob_show_lasttime", System.currentTimeMillis());

        Calendar showcalendar = Calendar.getInstance();

        showcalendar.setTimeInMillis(showAdsLastTime);

        Calendar calendar = Calendar.getInstance();

        // One is added to the daysBetween result, so the threshold below passes once daysBetween
        // reports 2 or more.
        int diffdays = (int) CalendarUtil.daysBetween(showcalendar, calendar) + 1;

        String logText = "elrevan google show times:" + diffdays + "  days:" + diffdays / 86400L;

        boolean isGoogleShow = diffdays >= 3;

        return isGoogleShow;
    }
    
    public static void recordAdShowTime(Context context) {
        // Storing now restarts the throttle window that shouldShowAd checks.
        getDefaultPrefs(context).edit()
                .putLong("admob_show_lasttime", System.currentTimeMillis()).commit();
    }

    public static boolean isCancelPay(final Context context) {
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

    /**
     * Shows the pay-cancel reminder and marks it shown; isCancelExpired lets it come back three days
     * later.
     */
    public static void showCancelTip(final FragmentActivity activity) {
        // The flag and the time are saved before the dialog opens, so isCancelExpired measures
        // from this moment.
        getDefaultPrefs(activity).edit().putBoolean("is_cancle_first", true)
                .putLong("is_cancle_time", System.currentTimeMillis()).commit();
        PayCancelRemindDialog dialog = new PayCancelRemindDialog();
        Bundle args = new Bundle();
        // The dialog receives reminder type 2 through its arguments.
        args.putInt("keyRemindType", 2);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "cancel_tip");
    }

    public static boolean isCancelExpired(final Context context) {
        Calendar shown = Calendar.getInstance();
        // If no time is stored, now is used, so the result depends on daysBetween for two equal
        // instants.
        shown.setTimeInMillis(getDefaultPrefs(context).getLong("is_cancle_time", System.currentTimeMillis()));
        return CalendarUtil.daysBetween(shown, Calendar.getInstance()) >= 3;
    }
}
