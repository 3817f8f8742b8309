package oms.mmc.push.lock.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Part of the push screen-lock SDK stand-in: main-thread posting and the SDK's context. */
public class ScreenLockUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static boolean isFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /** The context ScreenLockGreenDaoManager.init was given. */
    public static Context getApplicationContext() {
        return ScreenLockGreenDaoManager.getContext();
    }

    public static void convertActivityToTranslucent(Activity activity) {
        activity.setTranslucent(true);
    }
}
