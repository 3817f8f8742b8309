/*
 * Formats a year and month as a string, and picks an hour label from the oms_mmc_time string
 * array.
 */
package app.elrevan.pay4;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import oms.mmc.fortunetelling.fate.ziweicore.R;

public class DateLabels {

    public static String formatYearMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Day 0 rolls back to the last day of the previous month, and Calendar months are
        // zero-based. So formatYearMonth(y, 3) resolves to 31 March of y and formats as y followed
        // by 03, which means month is read as one-based.
        c.set(year, month, 0);
        Date date = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        String dateString = format.format(date);
        return dateString;
    }

    /**
     * @param context
     * @param timeIndex
     * @param type
     * @param unknowTime
     * @return 时辰名称，忘时返回空串
     */
    public static String getTimeLabel(Context context, int timeIndex, boolean type, boolean unknowTime) {
        if (unknowTime) {
            return "";
        }

        // Index 12 becomes 0 when type is false, and index 0 becomes 13 when type is true, so the
        // array needs at least 14 entries. Other indexes are used as given.
        if (!type && timeIndex == 12) {
            timeIndex = 0;
        } else if (type && timeIndex == 0) {
            timeIndex = 13;
        }

        String[] time_labels = context.getResources().getStringArray(R.array.oms_mmc_time);
        return time_labels[timeIndex];
    }
}
