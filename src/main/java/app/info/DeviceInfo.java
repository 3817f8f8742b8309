/*
 * Gathers device and app facts as strings: distribution channel, version name, device ID and MAC,
 * phone number, screen size, carrier label and user agent. Each method reads the context held by
 * AppContext, so that must be set first. Most methods return an empty string or a default label
 * instead of throwing when a value can't be read.
 */
package app.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import app.context.AppContext;
import lib.common.util.AppUtils;
import app.util.StringUtils;
import common.lib.util.MacAddressUtils;

public class DeviceInfo {

    /**
     * Asks the package manager whether this app has the permission; it returns true only for
     * PERMISSION_GRANTED.
     */
    public static boolean check(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        int result = packageManager.checkPermission(permission, context.getPackageName());
        return result == PackageManager.PERMISSION_GRANTED;
    }


    public static String getChannel() {
        // 依次读取各渠道配置，都没有时使用保存的默认渠道
        Context context = AppContext.getInstance().getContext();

        // The lookup stops at the first non-empty value. The order is: the two config keys, then
        // the two extra config keys, then the saved default channel.
        String channelName = AppUtils.getConfigValue(context, "LINGJI_CHANNEL");
        if (TextUtils.isEmpty(channelName)) {
            channelName = AppUtils.getConfigValue(context, "UMENG_CHANNEL");
        }

        if (channelName == null || channelName.isEmpty()) {
            channelName = AppUtils.getExtraConfigValue(context, "APP_CHANNEL");
        }
        if (channelName == null || channelName.isEmpty()) {
            channelName = AppUtils.getExtraConfigValue(context, "UMENG_CHANNEL");
        }

        if (channelName == null || channelName.isEmpty()) {
            channelName = DataPrefs.getInstance().getDefaultChannel();
        }
        // null is turned into "" so callers never get null.
        return TextUtils.isEmpty(channelName) ? "" : channelName;
    }

    public static String getVersionName() {
        String strVersion = "";
        try {
            Context context = AppContext.getInstance().getContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Any lookup failure is swallowed and the empty default is kept.
            strVersion = packageInfo.versionName;
        } catch (Exception ignored) {
        }
        return strVersion;
    }


    public static String getDeviceUuid() {
        return StringUtils.getDeviceId(AppContext.getInstance().getContext());
    }

    public static String getDeviceMac() {
        return MacAddressUtils.getMacAddress(AppContext.getInstance().getContext());
    }


    public static String getPhoneNumber() {
        String phoneNumber = "";
        Context context = AppContext.getInstance().getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The number is read only when READ_PHONE_STATE is granted. A denied permission, a
            // missing service or an exception all give "".
            if (check(context, "android.permission.READ_PHONE_STATE")) {
                if (tm != null) {
                    phoneNumber = tm.getLine1Number();
                }
            }
        } catch (Exception ignored) {
        }
        // getLine1Number may return null, which is normalised to "".
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            phoneNumber = "";
        }
        return phoneNumber;
    }

    public static String getScreenHeight() {
        WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null) {
            return "";
        }
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // Returns the display height in pixels as a decimal string, or "" when there is no window
        // service.
        return String.valueOf(dm.heightPixels);
    }

    public static String getScreenInches() {
        WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null) {
            return "";
        }
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        double diagonal = Math.sqrt(x + y);//屏幕对角线像素数
        // Divides the diagonal in pixels by 160 × density. For example, 1080×1920 at density 3.0
        // gives about 2202.9 / 480 ≈ 4.59.
        return String.valueOf(diagonal / (160 * dm.density));
    }

    public static String getScreenWidth() {
        WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null) {
            return "";
        }
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return String.valueOf(dm.widthPixels);
    }

    /**
     * 获取运营商名
     */
    public static String getCarrierName() {
        String sp = "";
        // Default label, returned when the ID is unreadable or matches none of the prefix groups
        // below.
        String carrier = "其他";
        try {
            Context context = AppContext.getInstance().getContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (check(context, "android.permission.READ_PHONE_STATE")) {
                if (tm != null) {
                    sp = tm.getSubscriberId();
                }
            }
            // The subscriber ID is matched by prefix against three groups, each mapped to one
            // carrier label. A null ID from the system throws here, and the exception is caught,
            // so the default label is kept.
            if (sp.startsWith("46000") || sp.startsWith("46002") || sp.startsWith("46004") || sp.startsWith("46007")) {
                carrier = "中国移动";
            } else if (sp.startsWith("46001") || sp.startsWith("46006") || sp.startsWith("46009")) {
                carrier = "中国联通";
            } else if (sp.startsWith("46003") || sp.startsWith("46005") || sp.startsWith("46011")) {
                carrier = "中国电信";
            }
        } catch (Exception ignored) {
        }
        return carrier;
    }


    public static String getUserAgent() {
        Context ctx = AppContext.getInstance().getContext();
        String userAgent;
        // On API 17 and later, the WebView default user agent is used. If reading it fails, or on
        // older devices, the JVM http.agent property is used instead, which may be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//17API
            try {
                userAgent = WebSettings.getDefaultUserAgent(ctx);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        return userAgent;
    }
}
