package core.lib.user.login;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * Stand-in for the maker's login watcher: while the activity lives, each login broadcast of the
 * login module (action {@code mmc.talvavan.login.action}, type 1 = logged in, 2 = logged out) of
 * this app is reported to the callback.
 */
public class LoginMonitor {
    public static final String ACTION = "mmc.talvavan.login.action";

    public interface Callback {
        void onResult(boolean isLogin);
    }

    public static void monitor(final Activity activity, String productId, final Callback callback) {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (activity.getPackageName().equals(intent.getStringExtra("talvavan_login_pkg"))) {
                    callback.onResult(intent.getIntExtra("talvavan_login_type", 0) == 1);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, new IntentFilter(ACTION));
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    activity.unregisterReceiver(receiver);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }
}
