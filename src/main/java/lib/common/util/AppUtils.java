/*
 * Static helpers the app calls for process checks, package info, meta-data, user-agent tags, unit
 * conversion and opening other apps. Many methods are aliases: the three meta-data getters share
 * ChannelUtil.readMetaData, the market methods all forward to MarketLauncher, and the dip
 * converters share dipToPx. Failures in package lookup, intent starts and stream closing are
 * swallowed and turned into defaults.
 */
package lib.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.TypedValue;

import java.io.Closeable;
import java.io.IOException;

import app.launch.util.ChannelUtil;
import app.market.MarketLauncher;

/**
 * App-level helpers.
 */
public class AppUtils {

    /**
     * Whether this process is the app's main one (named after the package).
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list can't be read, or holds no entry for this pid, the answer is true.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        // A process started under a suffixed name, such as the package plus ":push", doesn't equal
        // the package name and gives false.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    public static boolean isFinishing(Context context) {
        // Always false for a context that is not an Activity, such as the Application.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * A value the app stored under key (the default preferences).
     */
    public static String getString(Context context, String key) {
        // Reads with a null default, so a missing key gives null; PrefsUtils.get treats a null
        // default as a String read.
        return (String) PrefsUtils.get(context, key, null);
    }

    /**
     * getMetaData, getAppMetaData and getConfigValue are identical.
     */
    public static String getMetaData(Context context, String key) {
        return ChannelUtil.readMetaData(context, key);
    }

    public static String getAppMetaData(Context context, String key) {
        return ChannelUtil.readMetaData(context, key);
    }

    public static String getConfigValue(Context context, String key) {
        return ChannelUtil.readMetaData(context, key);
    }

    /**
     * A value of the assets file app.properties.
     */
    public static String getExtraConfigValue(Context context, String key) {
        return ChannelUtil.readAssetProperty(context, key);
    }

    /**
     * The Google-market state of this build: the meta-data MMC_GM as a number, 0 when absent.
     */
    public static int getGmState(Context context) {
        try {
            // String.valueOf turns an absent value into "null", which fails to parse and so also
            // yields 0; " 1 " trims to 1.
            return Integer.parseInt(String.valueOf(getMetaData(context, "MMC_GM")).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The version code of this build, as the servers' tag.
     */
    public static String getTag(Context context) {
        PackageInfo info = packageInfo(context);
        // Gives an empty string when the package info can't be read.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppVersion(Activity activity) {
        PackageInfo info = packageInfo(activity);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Any exception, not just NameNotFoundException, gives null, so the callers fall back
            // to empty strings.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The braced user-agent tags the maker's pages read: app, version, market and pay version.
     */
    public static String buildRequestUrl(Activity activity, String appSpell, boolean gm, String payVersion) {
        // Example: appSpell "ziwei", version "2.1", gm true and no pay version give
        // {mmc_app/ziwei}{mmc_version/2.1}{mmc_gm/1}.
        StringBuilder sb = new StringBuilder();
        sb.append("{mmc_app/").append(appSpell).append('}');
        sb.append("{mmc_version/").append(getAppVersion(activity)).append('}');
        sb.append("{mmc_gm/").append(gm ? 1 : 0).append('}');
        // The pay_version tag is left out entirely when payVersion is null, while an empty string
        // still adds an empty tag.
        if (payVersion != null) {
            sb.append("{pay_version/").append(payVersion).append('}');
        }
        return sb.toString();
    }

    public static String getUrl(Activity activity, String appSpell, boolean gm, String payVersion) {
        return buildRequestUrl(activity, appSpell, gm, payVersion);
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 10 dp at
        // density 1.5 is 15.0, which becomes 15, and 3 dp is 4.5, which becomes 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int dpToPx(Context context, int dp) {
        return dipToPx(context, dp);
    }

    public static void closeStreams(Closeable... streams) {
        // Each stream is closed on its own, so one IOException doesn't stop the rest; nulls are
        // skipped.
        for (Closeable c : streams) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-Activity context has no task to start into, so Android requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any start failure, including having no app to handle the url, is swallowed and the call
        // does nothing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no app opens this url
        }
    }

    public static void openBrowser(Context context, String url) {
        openUrl(context, url);
    }

    /**
     * Starts the app of packageName, or its market page when it isn't installed.
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null launch intent means the package isn't installed or has no launcher activity, so
        // the market page opens instead.
        if (intent == null) {
            MarketLauncher.launchMarket(context, packageName);
            return;
        }
        // NEW_TASK is added for every context here, unlike in openUrl.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMarket(Context context) {
        MarketLauncher.launchOwnMarket(context);
    }

    public static void openMarket(Context context, String packageName) {
        MarketLauncher.launchMarket(context, packageName);
    }

    public static void openMarketPage(Context context, String packageName) {
        MarketLauncher.launchMarket(context, packageName);
    }

    public static void openMarketDetail(Context context, String packageName) {
        MarketLauncher.launchMarket(context, packageName);
    }

    public static void goToMarket(Activity activity, String packageName) {
        MarketLauncher.launchMarket(activity, packageName);
    }

    public static void goToDefaultMarket(Activity activity) {
        MarketLauncher.launchOwnMarket(activity);
    }

    public static void rateMember(Context context) {
        MarketLauncher.launchOwnMarket(context);
    }

    public static void rateNormal(Context context) {
        MarketLauncher.launchOwnMarket(context);
    }

    /**
     * A mail to the maker about this app.
     */
    public static void openFeedback(Context context, String appName) {
        // A mailto with no address leaves the recipient to the user. The subject is the app name
        // plus the version code from getTag, for example "App 120".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " " + getTag(context));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no mail app
        }
    }
}
