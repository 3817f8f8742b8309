package pay.checkout;

import android.content.Context;

import com.talvavan.pay.model.CouponModel;

/**
 * Stand-in for the maker's V3 pay SDK's analytics: events are accepted and dropped (no analytics
 * service here).
 */
public class AnalyticsTracker {

    public static void init() {
    }

    public static void release() {
    }

    public static void track(String event, String label) {
    }

    public static void trackCoupon(Context context, CouponModel coupon, String discount) {
    }

    public static void trackOrderCreated(String orderId, String subject, String amount, String module,
                                         CouponModel coupon, String discount) {
    }

    public static void trackPay(String orderId, String subject, String amount, String channel, boolean success,
                                String module, CouponModel coupon, String discount) {
    }
}
