/*
 * Reads per-type screen-lock settings from online parameters and stored properties, falling back
 * to fixed defaults. Three readers each parse one field from the JSON string chosen by
 * obtainScreenLockSetting. Local-notification refresh throttling compares a stored timestamp with
 * a day-based limit. A separate stored flag records whether the screen lock opened the app.
 */
package oms.mmc.push.lock.util;

import android.content.Context;

import app.fortune.OnlineParamManager;

import oms.mmc.push.lock.constants.ScreenLockConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenLockSettingHelper {
    /**
     * Computed in int arithmetic as 1000*60*60*24 = 86,400,000 ms, which fits an int, so it does
     * not overflow before widening to long.
     */
    public static final long ONE_DAY_UPDATE_LIMIT_TIME = 1000 * 60 * 60 * 24;
    /**
     * Six days, 518,400,000 ms, used whenever no day count can be read.
     */
    public static final long DEFAULT_UPDATE_LIMIT_TIME = ONE_DAY_UPDATE_LIMIT_TIME * 6;
    public static final String PROPERTY_KEY_IS_SCREEN_LOCK_OPEN_APP = "property_is_screen_lock_open_app";
    public static final String PROPERTY_KEY_LOCAL_NOTIFY_SCREEN_LOCK_LAST_UPDATE_TIME = "property_local_notify_screen_lock_update_time";

    /**
     * Holds the last limit read by localNotifyScreenLockUpdateTimeIsMoreThanCacheTime and keeps
     * the six-day default until that method gets past its early returns.
     */
    public static long mLocalNotifyScreenLockCacheTime = DEFAULT_UPDATE_LIMIT_TIME;

    public static void requestScreenLockSetting(Context context, String callerName) {
        OnlineParamManager.getInstance().loadParamsCompat(context, callerName);
    }

    public static boolean obtainIsDisableBackKeySetting(ScreenLockConstants.ImportType importType, Context context) {
        String setting = obtainScreenLockSetting(importType, context);
        if (setting != null) {
            try {
                JSONObject object = new JSONObject(setting);
                return object.getBoolean("back_key_disable");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A setting that is missing, is not valid JSON or lacks the key counts as the back key
        // being disabled.
        return true;
    }

    public static boolean obtainIsIgnoreUpdateTime(ScreenLockConstants.ImportType importType, Context context) {
        String setting = obtainScreenLockSetting(importType, context);
        if (setting != null) {
            try {
                JSONObject object = new JSONObject(setting);
                return object.getBoolean("is_ignore_update_limit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A missing or unreadable setting means the time limit is enforced.
        return false;
    }

    public static long obtainUpdateTime(ScreenLockConstants.ImportType importType, Context context) {
        String setting = obtainScreenLockSetting(importType, context);
        if (setting == null) {
            return DEFAULT_UPDATE_LIMIT_TIME;
        }

        try {
            JSONObject object = new JSONObject(setting);
            // The setting is in whole days, and int times long gives a long, so 3 days yields
            // 259,200,000 ms.
            int days = object.getInt("update_limit_time");
            return days * ONE_DAY_UPDATE_LIMIT_TIME;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DEFAULT_UPDATE_LIMIT_TIME;
    }

    /**
     * The import type picks which online parameter to read; a type that is neither push nor local
     * gives null, which the readers above turn into their defaults.
     */
    public static String obtainScreenLockSetting(ScreenLockConstants.ImportType importType, Context context) {
        if (ScreenLockConstants.ImportType.isPushType(importType.getType())) {
            return OnlineParamManager.getInstance().getParamCompat(context, "push_screen_lock_setting", "");
        } else if (ScreenLockConstants.ImportType.isLocalType(importType.getType())) {
            return OnlineParamManager.getInstance().getParamCompat(context, "local_notify_screen_lock_setting", "");
        }

        return null;
    }

    public static boolean localNotifyScreenLockUpdateTimeIsMoreThanCacheTime(Context context) {
        long currentTime = System.currentTimeMillis();
        long updateTime = ScreenLockPropertyUtil.getProperty(PROPERTY_KEY_LOCAL_NOTIFY_SCREEN_LOCK_LAST_UPDATE_TIME, 0L);
        // With no stored time a refresh is due, and only setLocalNotifyScreenLockLastUpdateTime
        // writes that time, so this stays true until it is called.
        if (updateTime == 0) {
            return true;
        }

        boolean ignore = obtainIsIgnoreUpdateTime(ScreenLockConstants.ImportType.LocalNotify, context);
        if (ignore) {
            return true;
        }

        long time = currentTime - updateTime;
        mLocalNotifyScreenLockCacheTime = obtainUpdateTime(ScreenLockConstants.ImportType.LocalNotify, context);
        // For example, a time stored 7 days ago with update_limit_time 6 gives 604,800,000 >=
        // 518,400,000, so true.
        return time >= mLocalNotifyScreenLockCacheTime;
    }

    public static void setLocalNotifyScreenLockLastUpdateTime() {
        ScreenLockPropertyUtil.setProperty(PROPERTY_KEY_LOCAL_NOTIFY_SCREEN_LOCK_LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    public static void setAppIsScreenLockOpenFlag() {
        ScreenLockPropertyUtil.setProperty(PROPERTY_KEY_IS_SCREEN_LOCK_OPEN_APP, true);
    }

    public static void restoreAppIsScreenLockOpenFlag() {
        ScreenLockPropertyUtil.setProperty(PROPERTY_KEY_IS_SCREEN_LOCK_OPEN_APP, false);
    }

    public static boolean isScreenLockOpenApp() {
        return ScreenLockPropertyUtil.getProperty(PROPERTY_KEY_IS_SCREEN_LOCK_OPEN_APP, false);
    }

}
