/*
 * Reads and writes int values in the app's default SharedPreferences. setInt uses apply, so it
 * returns at once while the write to disk is queued asynchronously.
 */
package com.velviria.backdaolianglibrary;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 返回到浪的本地记录
 */
public class SharedPreferencesUtil {

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
