/*
 * One helper that formats the current local date.
 */
package lib.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public class DateUtils {

    /**
     * Today as yyyyMMdd.
     */
    public static String getToday() {
        // Locale.US keeps the digits ASCII under any device locale; the device's time zone decides
        // the day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
