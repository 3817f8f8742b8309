/*
 * Tracks a once-a-day red dot in the default SharedPreferences. shouldShowDotFor compares a stored
 * yyyyMMdd day string and a clicked flag with today's date. saveDotState stores today's day and
 * sets the flag, so the dot stays hidden only for the rest of the day it was marked. The two
 * fixed-key methods use the "show_dot_time" and "show_dot_is_click" pair.
 */
package app.tracking.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DotPreferences {
	public static boolean shouldShowDot(Context context) {
		return shouldShowDotFor(context, "show_dot_time", "show_dot_is_click");
	}

	public static boolean shouldShowDotFor(Context context, String keyTime, String keyIsClick) {
		boolean show = true;
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String cur = sdf.format(now);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String time = sp.getString(keyTime, "");

		// With no stored day the dot shows. If the stored day differs from today it shows. On the
		// same day it shows unless the clicked flag is true.
		if (TextUtils.isEmpty(time)) {
			show = true;
		} else { // 已记录过时间
			boolean isClick = sp.getBoolean(keyIsClick, false);
			if (!cur.equals(time)) { // 不在同一天，红点显示
				show = true;
			} else if (!isClick)
				show = true;
			else
				show = false;
		}
		return show;
	}

	public static void markDotShown(Context context) {
		saveDotState(context, "show_dot_time", "show_dot_is_click");
	}

	public static void saveDotState(Context context, String keyTime,
			String keyIsClick) {
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String cur = sdf.format(now);

		String ssa = "elrevan setting keyTime:" + keyTime + "  keyIsClick:"
				+ keyIsClick;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(keyTime, cur);
		edit.putBoolean(keyIsClick, true);
		// commit writes synchronously, so a shouldShowDot call made right after this sees the new
		// state.
		edit.commit();
	}

}
