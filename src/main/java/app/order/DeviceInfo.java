/*
 * Static helpers that read device and locale facts through Android system services and resources,
 * and keep one persisted device identifier. getOrCreateDeviceId reuses a stored value, or else
 * falls back in turn through getDeviceId, the secure android_id setting and a random UUID.
 */
package app.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {
    public static boolean hasPermission(Context context, String permission) {
        // Zero is PackageManager.PERMISSION_GRANTED, so the result is true only when this package
        // holds the permission.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0;
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;
        // Returns null when the permission is missing or the telephony lookup throws, which lets
        // getOrCreateDeviceId fall through to its next source.
        try {
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return id;
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOrCreateDeviceId(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String stored = sp.getString("device_id", null);
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }

        String id = getDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }

        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }

        // commit writes synchronously, so later calls read the same value under device_id and skip
        // the fallback chain.
        sp.edit().putString("device_id", id).commit();
        return id;
    }

    public static String getChannelId(Context context) {
        return DeviceIds.getUtdid(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
