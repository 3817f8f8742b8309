package app.market;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class MarketLauncher {

    public static Intent findMarketApp(final Context context) {
        // The empty id makes this URI serve only to ask which activities handle market links.
        Intent dumbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="));
        try {
            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> list = manager.queryIntentActivities(dumbIntent, 0);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ResolveInfo info = list.get(i);
                    // Only the Play Store package is accepted; other market handlers are passed
                    // over, leaving a null result.
                    if ("com.android.vending".equals(info.activityInfo.packageName)) {
                        String packageName = info.activityInfo.packageName;
                        Intent intent = new Intent();
                        intent.setPackage(packageName);
                        return intent;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static boolean launchOwnMarket(final Context context) {
        return launchMarket(context, context.getPackageName());
    }

    public static boolean launchMarket(final Context context, final String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
        }
        // Reached only when the direct start threw; any exception, not just a missing activity,
        // falls through here.
        Intent marketIntent = findMarketApp(context);
        if (marketIntent == null) {
            return false;
        }
        // The found intent carries only a package, so the details URI is set on it here.
        marketIntent.setData(uri);
        try {
            context.startActivity(marketIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
