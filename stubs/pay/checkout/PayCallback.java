package pay.checkout;

import com.talvavan.pay.model.PayOrderModel;

/**
 * Stand-in for the maker's V3 pay SDK: the outcome of a checkout screen as PayHelper.handleResult
 * reads it (the order, or null when the screen sent none).
 */
public interface PayCallback {
    void onSuccess(PayOrderModel order);

    void onFailure(PayOrderModel order);
}
