package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play Billing's Purchase: a purchase as the store reports it, read from the
 * store's JSON.
 */
public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() { return json.optString("orderId"); }
    public String getSku() { return json.optString("productId"); }
    public long getPurchaseTime() { return json.optLong("purchaseTime"); }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public String getDeveloperPayload() { return json.optString("developerPayload"); }
    public boolean isAutoRenewing() { return json.optBoolean("autoRenewing"); }
    public boolean isAcknowledged() { return json.optBoolean("acknowledged", true); }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }

    public int getPurchaseState() {
        return json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
