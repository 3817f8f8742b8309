package lib.pay.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import core.billing.PurchasesCallback;

/**
 * Stand-in for the maker's store library (Google Play Billing behind it). There is no store on
 * this machine, so a purchase answers "not paid": {@link #purchase} returns null. Only a test's
 * own call of {@link #approveNextPurchase()} lets the next purchase succeed; the purchases made
 * are kept and listed by {@link #queryPurchases}.
 */
public class BillingManager {
    private static final BillingManager INSTANCE = new BillingManager();

    private final List<Purchase> purchases = new ArrayList<>();
    private boolean approveNext;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /** Reports the purchases the user holds. */
    public void queryPurchases(Activity activity, PurchasesCallback callback) {
        List<Purchase> list;
        synchronized (this) {
            list = new ArrayList<>(purchases);
        }
        callback.onPurchasesQueried(list);
    }

    /**
     * Buys one product for the given payload (the order id). Returns the purchase, or null when it
     * was not paid.
     */
    public synchronized Purchase purchase(String productId, String developerPayload) {
        if (!approveNext) {
            return null;
        }
        approveNext = false;
        try {
            JSONObject json = new JSONObject();
            long now = System.currentTimeMillis();
            json.put("orderId", "GPA." + now + "-" + purchases.size());
            json.put("productId", productId);
            json.put("purchaseTime", now);
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", Long.toHexString(now) + productId);
            json.put("autoRenewing", productId != null && productId.startsWith("liuyuedingyue"));
            json.put("acknowledged", true);
            Purchase purchase = new Purchase(json.toString(), "");
            purchases.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests only: the next purchase is paid. */
    public synchronized void approveNextPurchase() {
        approveNext = true;
    }

    /** For tests only: forgets every purchase and approval. */
    public synchronized void reset() {
        purchases.clear();
        approveNext = false;
    }
}
