/*
 * One stored string remembers the last version code seen; checkVersion compares the given code
 * with it and stores the new one.
 */
package lib.base.update.checker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Tells a start of a version seen before from the first start after an install or update.
 */
public class VersionChecker {

    private static final String KEY = "version_checker_last_version";

    /**
     * True when this version code has started before; the first time it is stored and false comes back.
     */
    public static boolean checkVersion(Context context, String versionCode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A first install reads null and a changed code differs, so both cases store the code and
        // return false; the same code again returns true.
        if (versionCode.equals(prefs.getString(KEY, null))) {
            return true;
        }
        prefs.edit().putString(KEY, versionCode).apply();
        return false;
    }
}
