package pay.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.talvavan.pay.PayActivity;
import com.talvavan.pay.http.GsonUtils;
import com.talvavan.pay.model.PayOrderModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the maker's V3 pay SDK: reads a checkout screen's result, formats the checkout
 * page's times and runs the pay channels. The Alipay and WeChat SDKs are not in this build, so
 * every channel reports that it could not pay (onFailedRetry); nothing is charged.
 */
public class PayHelper {
    private static final long FAST_CLICK_MILLIS = 500;
    private static long lastClick = -FAST_CLICK_MILLIS;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Reads the checkout screen's result: paid when it answered RESULT_OK with pay_status 2. */
    public static void handleResult(int requestCode, int resultCode, Intent data, PayCallback callback) {
        if (requestCode != PayActivity.REQUEST_CODE || callback == null) return;
        PayOrderModel order = null;
        int status = 0;
        if (data != null) {
            String json = data.getStringExtra("pay_order_data");
            order = json == null ? null : GsonUtils.fromJson(json, PayOrderModel.class);
            status = data.getIntExtra("pay_status", 0);
        }
        if (resultCode == Activity.RESULT_OK && status == PayActivity.PAY_STATUS_PAID) {
            callback.onSuccess(order);
        } else {
            callback.onFailure(order);
        }
    }

    /** The device's offset from UTC in hours, as the pay server's records take it. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    /** True for a second tap within half a second of the last one (since boot). */
    public static boolean isFastClick(Context context) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= lastClick && now - lastClick < FAST_CLICK_MILLIS;
        lastClick = now;
        return fast;
    }

    /** The help and VIP pages of the host app; this app gives none, so the pay page opens none. */
    public static PayNavigator getNavigator() {
        return null;
    }

    public static String formatMinuteSecond(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatHourMinuteSecond(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The time in milliseconds, or 0 when the text does not match the format. */
    public static long parseTime(String format, String text) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Whole hours from now until the given time (negative once it has passed). */
    public static long hoursUntil(long time) {
        return (time - System.currentTimeMillis()) / 3600000;
    }

    public static boolean isWechatAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void payByAlipayApp(Activity activity, String payInfo, PayPageListener listener) {
        notPaid(listener);
    }

    public void payByWechatApp(Activity activity, String payInfo, PayPageListener listener) {
        notPaid(listener);
    }

    public void payByWechatH5(Activity activity, String payInfo, PayPageListener listener) {
        notPaid(listener);
    }

    public void payByAlipayWap(Activity activity, String payInfo, PayPageListener listener) {
        notPaid(listener);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private void notPaid(final PayPageListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedRetry();
            }
        });
    }
}
