package pay.checkout.manager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

/**
 * Stand-in for the maker's store library: the end of one payment started by PayQueueManager.
 */
public interface PayCallback {
    void onFailure(String msg);

    void onSuccess(String orderId, Purchase purchase, SkuDetails skuDetails);

    void onCancel();
}
