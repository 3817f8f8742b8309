package pay.checkout.manager;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;

import lib.pay.billing.BillingManager;
import pay.checkout.ResultCallback;
import pay.checkout.data.PayApi;

/**
 * Stand-in for the maker's store library: one payment at a time. It creates the order at the pay
 * server, buys its first product from the store (BillingManager, which answers "not paid" unless
 * a test approved the purchase) and has the server verify the purchase; only a paid order ends in
 * onSuccess.
 */
public class PayQueueManager {
    public static final String NOT_PAID = "not paid";
    private static final PayQueueManager INSTANCE = new PayQueueManager();

    public static PayQueueManager getInstance() {
        return INSTANCE;
    }

    public void pay(final Activity activity, PayParams params, final PayCallback callback) {
        if (params.getProducts() == null || params.getProducts().isEmpty()) {
            callback.onFailure(NOT_PAID);
            return;
        }
        final String productId = params.getProducts().get(0).getId();
        PayApi.addOrder(activity, activity, params, new ResultCallback<PayOrderModel>() {
            @Override
            public void onResult(PayOrderModel order) {
                if (order == null) {
                    callback.onFailure(NOT_PAID);
                    return;
                }
                final String orderId = order.getOrderId();
                final Purchase purchase = BillingManager.getInstance().purchase(productId, orderId);
                if (purchase == null) {
                    callback.onFailure(NOT_PAID);
                    return;
                }
                PayApi.verifyOrder(activity, activity, orderId, purchase, new ResultCallback<PayOrderModel>() {
                    @Override
                    public void onResult(PayOrderModel verified) {
                        if (verified != null && verified.isPay()) {
                            callback.onSuccess(orderId, purchase, null);
                        } else {
                            callback.onFailure(NOT_PAID);
                        }
                    }
                });
            }
        });
    }
}
