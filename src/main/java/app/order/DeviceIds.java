/*
 * Produces a device identifier that stays stable across calls by keeping it in a system setting.
 * getUtdid drives the lookup: it reads a primary setting, then a second setting, then the
 * telephony device id, and finally a generated temporary id. It writes whatever it finds back to
 * the primary setting through putSystemSetting, so later calls can return it directly.
 */
package app.order;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Random;

public class DeviceIds {

    /**
     * Builds a 16-character id: "t", the last 10 digits of the current time in milliseconds, then
     * 5 random decimal digits. For example, 1234567890123 ms with random digits 4,0,7,1,9 gives
     * "t456789012340719".
     */
    public static String generateTempId() {
        StringBuffer sb = new StringBuffer("t");
        String timestampStr = "" + System.currentTimeMillis();
        // The substring needs at least 10 digits in the time string and would throw on a shorter
        // one.
        timestampStr = timestampStr.substring(timestampStr.length() - 10, timestampStr.length());
        sb.append(timestampStr);
        Random rand = new Random();
        for (int i = 0; i < 5; i++) {
            sb.append(rand.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Returns the telephony device id. Any exception, such as a missing phone permission or a null
     * service, is printed and turns into "". getUtdid checks the result with isEmpty, so both ""
     * and null fall through to the next source.
     */
    public static String getDeviceId(Context app) {
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSystemSetting(Context ctx, String name) {
        return Settings.System.getString(ctx.getContentResolver(), name);
    }

    /**
     * Writes only when WRITE_SETTINGS is granted to this package. Otherwise it logs the problem
     * and returns without storing anything, and the caller is not told.
     */
    public static void putSystemSetting(Context ctx, String name, String value) {
        final String permission = "android.permission.WRITE_SETTINGS";
        int perm = ctx.getPackageManager().checkPermission(permission, ctx.getPackageName());
        if (perm != PackageManager.PERMISSION_GRANTED) {
            Log.e("Utdid", "utdid module must have the 'android.permission.WRITE_SETTINGS' permission!!");

        } else {
            Settings.System.putString(ctx.getContentResolver(), name, value);
        }
    }

    /**
     * A non-empty primary value is returned unchanged. An empty one triggers the fallbacks in
     * order, and each fallback that succeeds is copied into the primary setting.
     */
    public static String getUtdid(Context ctx) {
        String val = getSystemSetting(ctx, STORE_NAME1);
        if (TextUtils.isEmpty(val)) {
            val = getSystemSetting(ctx, STORE_NAME2);
            if (!TextUtils.isEmpty(val)) {
                putSystemSetting(ctx, STORE_NAME1, val);
                return val;
            }

            val = getDeviceId(ctx);
            // A telephony id shorter than 10 characters is not used, so the temporary id is
            // generated instead.
            if (!TextUtils.isEmpty(val) && val.length() >= 10) {
                putSystemSetting(ctx, STORE_NAME1, val);
                return val;
            }

            val = generateTempId();
            putSystemSetting(ctx, STORE_NAME1, val);
        }
        return val;
    }

    /**
     * Names of the primary and fallback system settings that getUtdid reads.
     */
    private static final String STORE_NAME1 = "hjURMjinfdinGenp";
    private static final String STORE_NAME2 = "dxCRMxhQkdGePGnp";
}
