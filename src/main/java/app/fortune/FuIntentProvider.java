/*
 * Builds clickable spans that open a matching activity, choosing the target from what the package
 * manager reports. The constructor queries activities declaring a custom MAIN category and files
 * them under fixed keys in a static map shared by every instance, rebuilding that map each time.
 * FuClickSpan.onClick later reads the map, prefers this app's own activity, otherwise falls back
 * through the other keys or launches a separate app, and passes a bundle derived from the span's
 * numeric position.
 */
package app.fortune;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.common.util.AppUtils;
import app.util.StringUtils;

import oms.mmc.R;

public class FuIntentProvider extends SpanProvider {
    public Context context;
    /**
     * Static and replaced by each constructor, so getIntents and every FuClickSpan see the entries
     * from the most recently constructed provider; null until one is built.
     */
    public static Map<String, Intent> intents;
    public PackageManager packageManager;

    public FuIntentProvider(Context context) {
        this.packageManager = context.getPackageManager();
        this.context = context;
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("oms.mmc.intent.category.QINGFU");

        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);

        String name = null;

        // Later matches overwrite earlier ones under the same key, so when several activities
        // resolve, each key keeps the last one in query order.
        intents = new HashMap();

        for (ResolveInfo resolveInfo : queryIntentActivities) {

            String targetPackage = resolveInfo.activityInfo.packageName;

            resolveInfo.loadLabel(packageManager).toString();

            name = resolveInfo.activityInfo.name;

            String packageName = context.getPackageName();

            // Only an activity in this app's own package with one of the three listed class names
            // is stored as selfIntent, which onClick tries first.
            if (targetPackage.equals(packageName) && (name.equals("oms.mmc.fu.QingActivity")
                    || name.equals("oms.mmc.fu.core.ui.FyLingFuActivity")
                    || name.equals("oms.mmc.fu.ui.FyLingFuActivity"))) {

                Intent intent1 = new Intent();

                intent1.setClassName(targetPackage, name);

                intents.put("selfIntent", intent1);
            }

            // This check does not depend on the resolved activity, so with the gm state on every
            // match lands under gmIntent and the mm/plug split below is skipped.
            if (isGmEnabled(context)) {

                Intent gmIntent = new Intent();

                gmIntent.setClassName(targetPackage, name);

                intents.put("gmIntent", gmIntent);
            } else {

                // Both the target and this app must have mmpay in their package names; any other
                // match, including this app's own activity, goes to plugIntent.
                if (targetPackage.contains("mmpay") && packageName.contains("mmpay")) {

                    Intent mmIntent = new Intent();

                    mmIntent.setClassName(targetPackage, name);
                    intents.put("mmIntent", mmIntent);

                } else {

                    Intent plugIntent = new Intent();

                    plugIntent.setClassName(targetPackage, name);

                    intents.put("plugIntent", plugIntent);
                }
            }

        }
    }



    /**
     * Returns the shared map itself; callers cast its values to Intent.
     */
    public static Map getIntents() {
        return intents;
    }

    public static boolean isGmPayEnabled(Context context) {
        return isGmEnabled(context);
    }

    /**
     * Any nonzero state from AppUtils.getGmState counts as enabled.
     */
    public static boolean isGmEnabled(Context context) {
        return AppUtils.getGmState(context) != 0;
    }

    @Override
    public Object createSpan(String position, String fuzhouName) {
        
        // The position string is stored unparsed, so a non-numeric id still yields a span and only
        // fails when clicked.
        return new FuClickSpan(position, fuzhouName, this.context);
    }

    public String getType() {
        return "F";
    }

    /**
     * Link text carrying a numeric position and a title; it draws in the link colour with an
     * underline.
     */
    public static class FuClickSpan
            extends ClickableSpan {
        public Context context;
        public String position;
        public String title;

        public FuClickSpan(String id, String fuzhouName, Context context) {
            this.position = id;
            this.title = fuzhouName;
            this.context = context;
        }

        @Override
        public void onClick(View view) {

            // Launching uses the view's context, while updateDrawState uses the context captured
            // at construction.
            Context context = view.getContext();

            String message = "F====" + this.position + " fuzhouName: " + this.title;
            if (context == null) {
                return;
            }

            try {
                Intent intent = (Intent) FuIntentProvider.getIntents().get("selfIntent");

                // Without selfIntent, a package name containing .gm or _gm, or an enabled gm
                // state, launches the separate app instead of using any map entry.
                if (intent == null) {
                    if (context.getPackageName().contains(".gm") || FuIntentProvider.isGmPayEnabled(context)) {
                        AppUtils.launchApp(context, "oms.mmc.fortunetelling.gmpay.fu");
                        return;
                    } else if (context.getPackageName().contains("_gm") || FuIntentProvider.isGmPayEnabled(context)) {
                        AppUtils.launchApp(context, "oms.mmc.fortunetelling.gmpay.fu");
                        return;
                    }
                }
                // Fallback order is selfIntent, then mmIntent, then gmIntent, then plugIntent; if
                // all are missing, putExtras below throws and the catch launches the separate app.
                if (intent == null && (intent = (Intent) FuIntentProvider.getIntents().get("mmIntent")) == null) {
                    intent = (Intent) FuIntentProvider.getIntents().get("gmIntent");
                }
                if (intent == null) {
                    intent = (Intent) FuIntentProvider.getIntents().get("plugIntent");
                }
                PackageManager packageManager = context.getPackageManager();
                String appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0)).toString();

                Bundle bundle = new Bundle();

                bundle.putString("appname", appName);

                bundle.putString("title", this.title);

                boolean isLaws;
                // A non-numeric position throws here and ends in the same fallback launch.
                int posInt = Integer.parseInt(this.position);

                // The split uses the unreduced value while position below is reduced by 30.
                // Example: "35" gives ext_data 6, ext_data_1 0, position 4, istianshi false; "12"
                // gives 2, 1, 11, true.
                int[] newPosition = splitPosition(posInt);

                if (posInt > 30) {
                    posInt -= 30;
                    isLaws = false;
                }else {

                    isLaws = true;
                }
                int group = newPosition[0];

                bundle.putInt("ext_data", group);
                bundle.putInt("ext_data_1", newPosition[1]);
                bundle.putInt("ext_flag", 1);
                bundle.putString("appsource", context.getClass().getName());
                // Zero-based for the receiver: posInt 1 becomes 0.
                bundle.putInt("position", posInt - 1);
                bundle.putInt("hushenposition", posInt - 1);
                bundle.putString("subject", this.title);
                bundle.putBoolean("istianshi", isLaws);
                intent.putExtras(bundle);
                // The bundle already holds the original title; the replacement only labels the
                // analytics event and persists for later clicks.
                if (StringUtils.isEmpty(this.title)) {
                    this.title = "SDK";
                }
                MobclickAgent.onEvent(context, "kaiyun_qingfu", this.title);

                context.startActivity(intent);

            } catch (Exception e) {
                AppUtils.launchApp(context, "oms.mmc.fortunetelling.gmpay.fu");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colour comes from the context given at construction, not from the view.
            ds.setColor(this.context.getResources().getColor(R.color.oms_mmc_link_color));
            ds.setUnderlineText(true);
        }

        // Maps a flat position to {group, offset within the group}.
        public final int[] splitPosition(int splitNumber) {

            // Ranges are checked independently in order; values outside 1..52 keep the default {1,
            // 0}. Example: 15 falls in 11..17, giving {2, 4}; 52 is special-cased to {7, 1}, the
            // slot after 37's {7, 0}.
            int group = 1, posInt = 0;

            if (splitNumber >= 1 && splitNumber <= 10) {
                group = 1;
                posInt = splitNumber - 1;
            }
            if (splitNumber >= 11 && splitNumber <= 17) {
                group = 2;
                posInt = splitNumber - 11;

            }
            if (splitNumber >= 18 && splitNumber <= 20) {
                group = 3;
                posInt = splitNumber - 18;
            }
            if (splitNumber >= 21 && splitNumber <= 26) {
                group = 4;
                posInt = splitNumber - 21;
            }
            if (splitNumber >= 27 && splitNumber <= 34) {
                group = 5;
                posInt = splitNumber - 27;
            }
            if (splitNumber >= 35 && splitNumber <= 36) {
                group = 6;
                posInt = splitNumber - 35;
            }
            if (splitNumber == 37) {
                group = 7;
                posInt = splitNumber - 37;
            }
            if (splitNumber >= 38 && splitNumber <= 39) {
                group = 8;
                posInt = splitNumber - 38;
            }
            if (splitNumber >= 40 && splitNumber <= 51) {
                group = 9;
                posInt = splitNumber - 40;
            }
            if (splitNumber == 52) {
                group = 7;
                posInt = 1;
            }
            return new int[]{group, posInt};
        }
    }
}
