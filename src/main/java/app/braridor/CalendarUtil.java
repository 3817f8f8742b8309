/*
 * Converts birth dates between the solar and lunar calendars, using the com.nlf.calendar classes
 * and the app's own Lunar type, and formats them with the app's string resources. The
 * month-plus-12 leap convention is turned into the negative month that the com.nlf.calendar
 * classes take. The lunar formatter uses the lunar time index to pick an entry from the
 * oms_mmc_time array.
 */
package app.braridor;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import oms.mmc.R;
import oms.mmc.numerology.Lunar;

/**
 * 公历与农历的换算；农历月份 13..24 表示闰月（月份 + 12）
 */
public class CalendarUtil {

    /**
     * 公历转农历
     */
    public static Lunar toLunar(Calendar solar) {
        return new Lunar(solar);
    }

    /**
     * 农历转公历（当天零点）
     */
    public static Calendar lunarToSolar(int lunarYear, int lunarMonth, int lunarDay) {
        return lunarToSolar(lunarYear, lunarMonth, lunarDay, 0);
    }

    public static Calendar lunarToSolar(int lunarYear, int lunarMonth, int lunarDay, int hour) {
        // Example: lunarMonth 14 becomes month 2 with leap set to true; lunarMonth 2 stays month 2
        // with leap set to false.
        boolean leap = lunarMonth > 12;
        int month = leap ? lunarMonth - 12 : lunarMonth;
        // 该年没有这个闰月时取同名的本月
        if (leap && getLeapMonth(lunarYear) != month) {
            // Example: if getLeapMonth returns 0 for the year, lunarMonth 14 is read as the
            // ordinary month 2.
            leap = false;
        }
        // A negative month asks the com.nlf.calendar classes for the leap month with that number.
        LunarMonth lm = LunarMonth.fromYm(lunarYear, leap ? -month : month);
        // 小月没有三十日时取月末
        int day = Math.min(lunarDay, lm.getDayCount());
        // The same signed month is used here, so the date is read in the month whose length was
        // just checked.
        Solar solar = com.nlf.calendar.Lunar.fromYmd(lunarYear, leap ? -month : month, day).getSolar();
        Calendar c = Calendar.getInstance();
        // clear() zeroes the fields that set() leaves alone, so milliseconds are 0 and only the
        // hour argument varies the time.
        c.clear();
        // Solar months run 1 to 12 while Calendar months start at 0, hence the minus one.
        c.set(solar.getYear(), solar.getMonth() - 1, solar.getDay(), hour, 0, 0);
        return c;
    }

    /**
     * 某年的闰月，0 为没有闰月
     */
    public static int getLeapMonth(int lunarYear) {
        return LunarYear.fromYear(lunarYear).getLeapMonth();
    }

    /**
     * 农历生日文本，忘记时辰时为“未知时辰”
     */
    public static String formatLunarDate(Context context, Calendar solar, boolean unknownHour) {
        Lunar lunar = toLunar(solar);
        // The year is the lunar year number followed by the year resource; the month and day text
        // come from Lunar's own helpers.
        return lunar.getLunarYear() + context.getString(R.string.oms_mmc_year) + Lunar.getLunarMonthString(context, lunar)
                + Lunar.getLunarDayString(context, lunar) + " " + formatHour(context, lunar.getLunarTime(), unknownHour);
    }

    /**
     * 公历生日文本
     */
    public static String formatSolarDate(Context context, Calendar solar, boolean unknownHour) {
        String date = solar.get(Calendar.YEAR) + context.getString(R.string.oms_mmc_year) + (solar.get(Calendar.MONTH) + 1)
                + context.getString(R.string.oms_mmc_month) + solar.get(Calendar.DAY_OF_MONTH) + context.getString(R.string.oms_mmc_day);
        // With an unknown hour no clock time is shown. Otherwise the 24-hour time is padded to two
        // digits, so 7:05 becomes "07:05".
        String hour = unknownHour ? formatHour(context, 0, true) : String.format(Locale.getDefault(), "%02d:%02d",
                solar.get(Calendar.HOUR_OF_DAY), solar.get(Calendar.MINUTE));
        return date + " " + hour;
    }

    private static String formatHour(Context context, int lunarTime, boolean unknownHour) {
        // lunarTime indexes oms_mmc_time directly, so it must lie within that array's length.
        return unknownHour ? "未知时辰" : context.getResources().getStringArray(R.array.oms_mmc_time)[lunarTime];
    }

    /**
     * 两个日期相隔的天数（按日历日计）
     */
    public static long daysBetween(Calendar from, Calendar to) {
        return Solar.fromCalendar(to).subtract(Solar.fromCalendar(from));
    }
}
