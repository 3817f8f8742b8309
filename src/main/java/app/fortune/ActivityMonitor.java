/*
 * Keeps a static session id and the most recently resumed activity, and forwards event calls to
 * MobclickAgent. register installs callbacks that set the current activity on resume and clear it
 * when that same activity is destroyed. onActivityCreated sets the current activity directly.
 * getActivityInfo reads that field, so it reports an empty screen name until an activity has been
 * resumed or created.
 */
package app.fortune;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

import app.dialog.lifecycle.ActivityLifecycleAdapter;
import app.launch.util.ChannelUtil;

/**
 * Watches the app's activities and hands the app's events to the analytics service.
 */
public class ActivityMonitor {

    /**
     * init replaces this id each time it runs; getSessionId creates it on first use if init has
     * not run.
     */
    private static String sessionId;
    private static Activity currentActivity;

    public static void init(Application application) {
        sessionId = UUID.randomUUID().toString();
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is still the current one, so destroying
                // a background activity keeps the newer one.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static void onActivityCreated(Activity activity) {
        currentActivity = activity;
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onEventWithValue(Context context, String eventId, String value) {
        // The value goes in as MobclickAgent's label argument, the same call the three-argument
        // onEvent makes.
        MobclickAgent.onEvent(context, eventId, value);
    }

    public static void setProperty(Context context, String key, String value) {
        // Sent as an event whose id is the key and whose label is the value.
        MobclickAgent.onEvent(context, key, value);
    }

    /**
     * The device and app the requests come from: "model|android release|package|current screen".
     */
    public static String getActivityInfo(Context context) {
        String screen = currentActivity == null ? "" : currentActivity.getClass().getSimpleName();
        // Example: model M, release 14, package p and MainActivity current give
        // "M|14|p|MainActivity"; with no current activity the string ends in "|".
        return Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + context.getPackageName() + "|" + screen;
    }

    public static String getChannel(Context context) {
        return ChannelUtil.getUmengChannel(context);
    }

    public static String getSessionId(Context context) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
