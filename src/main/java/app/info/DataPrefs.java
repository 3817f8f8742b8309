/*
 * Wraps the "dataPick" SharedPreferences file in a lazily created singleton that stores the log
 * string, app ID and app user ID. Each getter returns an empty string when the key has never been
 * written.
 */
package app.info;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppContext;

public class DataPrefs {

    public SharedPreferences prefs;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public volatile static DataPrefs instance = null;

    public static DataPrefs getInstance() {
        if (instance == null) {
            synchronized (DataPrefs.class) {
                if (instance == null) {
                    instance = new DataPrefs();
                }
            }
        }
        return instance;
    }


    public DataPrefs(){
        // Depends on AppContext.init having run; otherwise getContext returns null and creating
        // the instance throws.
        prefs = AppContext.getInstance().getContext().getSharedPreferences("dataPick", Context.MODE_PRIVATE);
    }

    public void setLog(String data) {
        prefs.edit().putString("logStr", data).apply();
    }

    public void clearLog() {
        // Clearing writes an empty string rather than removing the key, so getLog returns "" in
        // both cases.
        prefs.edit().putString("logStr", "").apply();
    }

    public String getLog() {
        return prefs.getString("logStr", "");
    }


    public void setAppId(String app_id) {
        prefs.edit().putString("app_id", app_id).apply();
    }

    public String getAppId() {
        return prefs.getString("app_id", "");
    }

    public void setAppUserId(String userId) {
        prefs.edit().putString("app_user_id", userId).apply();
    }

    public String getAppUserId() {
        return prefs.getString("app_user_id", "");
    }


    /**
     * This class has no setter for this key, so the value comes from other writes to the same
     * file.
     */
    public String getDefaultChannel() {
        return prefs.getString("def_channel", "");
    }


}
