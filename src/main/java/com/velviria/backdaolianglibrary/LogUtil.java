/*
 * Logging is off by default; printLog writes an info line under a fixed tag only after
 * setIsDebug(true).
 */
package com.velviria.backdaolianglibrary;

import android.util.Log;

public class LogUtil {


    public static boolean isDebug = false;

    public static void setIsDebug(boolean isDebug) {
        LogUtil.isDebug = isDebug;
    }

    public static void printLog(String text) {
        if (isDebug)
            Log.i("Kestrel", "Kestrel :" + text);
    }
}
