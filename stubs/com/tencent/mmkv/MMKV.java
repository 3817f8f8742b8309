package com.tencent.mmkv;

import android.content.Context;

/**
 * Stand-in for Tencent's MMKV: its native library can't load here. The app only initialises it;
 * its key-value storage is SharedPreferences (lib.common.util.PrefsUtils).
 */
public class MMKV {

    private static String rootDir;

    /**
     * Unlike MMKV, loads no native library.
     */
    public static String initialize(Context context) {
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }
}
