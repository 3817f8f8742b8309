/*
 * Measures time since the object was created, using the elapsedRealtime clock. The result is
 * formatted in the unit chosen at construction, as a string with three decimal places.
 */
package app.info;

import android.os.SystemClock;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ElapsedTimer {

    public final TimeUnit unit;
    /**
     * Set when the object is created; nothing resets it, so each timer measures from its own
     * construction.
     */
    public long startTime = SystemClock.elapsedRealtime();

    public ElapsedTimer(TimeUnit unit) {
        this.unit = unit;
    }

    public String formatElapsed() {
        long tm = SystemClock.elapsedRealtime() - startTime;
        try {
            // Spans that are negative or longer than 24 hours are reported as "0" and not
            // converted.
            if (tm < 0 || tm > TimeUnit.HOURS.toMillis(24)) {
                return String.valueOf(0);
            }
            float v = tm;
            if (this.unit == TimeUnit.MILLISECONDS) {
                v = tm;
            } else if (this.unit == TimeUnit.SECONDS) {
                v = tm / 1000.0f;
            } else if (this.unit == TimeUnit.MINUTES) {
                // For example, 90,000 ms with MINUTES gives 90 s / 60 = 1.5, returned as "1.500".
                v = (tm / 1000.0f) / 60.0f;
            } else if (this.unit == TimeUnit.HOURS) {
                v = ((tm / 1000.0f) / 60.0f) / 60.0f;
            }
            if (v < 0) {
                return String.valueOf(0);
            }
            // A fixed locale keeps the decimal separator a dot, whatever the device locale is.
            return String.format(Locale.CHINA, "%.3f", v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(0);
    }
}
