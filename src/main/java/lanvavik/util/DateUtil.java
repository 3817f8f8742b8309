/*
 * Converts between the stored yyyyMMddHHmmss string, epoch milliseconds, a dashed form and
 * localised display text whose patterns come from string resources. Parse failures are caught and
 * printed. Each method then falls back to an empty string, except formatDashedTime, which formats
 * the current time instead.
 */
package lanvavik.util;

import android.content.res.Resources;

import com.velviria.lib.jieyizhuanqu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import lanvavik.core.LanvaVikManager;

/**
 * 日期格式化工具类
 */
public class DateUtil {

    /**
     * 将存储的日期字符串格式化为显示格式
     * @param baziStoreTimeStr 格式为 yyyyMMddHHmmss 的时间字符串
     * @param isHourKnown 是否已知时辰
     * @return 格式化后的日期字符串
     */
    public static String formatStoredDate(String baziStoreTimeStr, boolean isHourKnown) {
        String date = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Parsing uses a lenient SimpleDateFormat, so out-of-range fields roll over instead of
            // failing; a null or unparseable input lands in the catch and yields "".
            Date dt = sdf.parse(baziStoreTimeStr);
            date = formatDate(dt, isHourKnown);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 格式化Date对象为显示格式
     * @param date 日期对象
     * @param isHourKnown 是否已知时辰
     * @return 格式化后的日期字符串
     */
    public static String formatDate(Date date, boolean isHourKnown) {
        // Reads resources through the manager's context, so LanvaVikManager.init must have run.
        Resources resources = LanvaVikManager.getInstance().getContext().getResources();
        if (!isHourKnown) {
            return new SimpleDateFormat(resources.getString(R.string.lanvavik_order_record_time_2)).format(date) + " "
                    + resources.getString(R.string.unkonw_house);
        }
        String dateStr = new SimpleDateFormat(resources.getString(R.string.lanvavik_order_record_time)).format(date);
        // The zero_time text is used as a regular expression, and every match is replaced by the
        // unknown-hour label.
        return dateStr.replaceAll(resources.getString(R.string.zero_time), resources.getString(R.string.unkonw_house));
    }

    /**
     * 将时间字符串转换为带连字符的格式
     * @param currentTime 格式为 yyyyMMddHHmmss 的时间字符串
     * @return 格式为 yyyy-MM-dd-HH-mm-ss 的时间字符串
     */
    public static String formatDashedTime(String currentTime) {
        String dateString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date dt = sdf.parse(currentTime);
            dateString = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(dt);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the current time is returned in the same dashed form.
            dateString = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        }
        return dateString;
    }

    /**
     * 将毫秒时间戳格式化为存储格式
     * @param millis 毫秒时间戳字符串
     * @return 格式为 yyyyMMddHHmmss 的时间字符串
     */
    public static String formatMillis(String millis) {
        String dateStr = "";
        try {
            // Long.parseLong throws for null or non-numeric text, giving ""; the formatted result
            // uses the default time zone.
            Date date = new Date(Long.parseLong(millis));
            dateStr = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }
}
