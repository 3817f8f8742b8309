/*
 * Puts all logging behind the static debug switch: each method checks it before writing to
 * android.util.Log, so nothing is written until setDebug(true) runs. Overloads without a tag fall
 * back to TAG, and the error forms without a throwable pass null on to the three-argument error.
 */
package star.util;

import android.util.Log;

/**
 * The app's log. It prints only while debug is on (MMCApplication turns it on for the developer channel).
 */
public class Logger {

    private static final String TAG = "elrevan";

    /**
     * Public and static, so it can be flipped directly as well as through setDebug; the change
     * applies to every later call.
     */
    public static boolean debug = false;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            // String.valueOf writes a null message as the text null instead of handing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void infoWithTag(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg, Throwable e) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg), e);
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (debug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        error(TAG, msg, null);
    }

    public static void error(String msg, Throwable e) {
        error(TAG, msg, e);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable e) {
        if (debug) {
            Log.e(tag, String.valueOf(msg), e);
        }
    }
}
