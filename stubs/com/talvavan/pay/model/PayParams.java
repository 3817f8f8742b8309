package com.talvavan.pay.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavan.pay.PayActivity;
import com.talvavan.pay.callback.PayInfoCallback;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's V3 pay SDK: what a checkout is for (app, module, the record and the
 * products, or an existing order) and how it is shown.
 */
public class PayParams implements Serializable {
    public static final String INTENT_KEY = "com_velviria_pay_intent_params";

    @SerializedName("app_id")
    private String appId;
    private String module;
    @SerializedName("entity_name")
    private String entity;
    private RecordModel record;
    private List<Products> products;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("coupon_id")
    private String couponId;
    @SerializedName("google_sub")
    private boolean googleSub;
    private String subject;
    private transient PayInfoCallback payInfoCallback;

    public static PayParams genPayParams(Context context, String appId, String module, String entity,
                                         RecordModel record, List<Products> products) {
        PayParams params = new PayParams();
        params.appId = appId;
        params.module = module;
        params.entity = entity;
        params.record = record;
        params.products = products;
        return params;
    }

    public static PayParams genPayParams(String productId, String orderId) {
        PayParams params = new PayParams();
        params.productId = productId;
        params.orderId = orderId;
        return params;
    }

    /** Opens the checkout for these params. */
    public static void startPay(Activity activity, PayParams params) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(INTENT_KEY, params);
        activity.startActivityForResult(intent, PayActivity.REQUEST_CODE);
    }

    public void setGoogleSub(boolean googleSub) { this.googleSub = googleSub; }
    public boolean isGoogleSub() { return googleSub; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserId() { return userId; }
    public String getLingjiUserId() { return userId; }
    public void setCouponId(String couponId) { this.couponId = couponId; }
    public String getCouponId() { return couponId; }
    public String getOrderId() { return orderId; }
    public String getProductId() { return productId; }
    public String getAppId() { return appId; }
    public String getModule() { return module; }
    public String getEntity() { return entity; }
    public RecordModel getRecord() { return record; }
    public List<Products> getProducts() { return products; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public boolean isUseCoupon() { return true; }
    public String getCouponAppId() { return appId; }
    /** The coupon rule of the app (0: the app's own coupons). */
    public int getCouponRule() { return 0; }
    public String getCouponExtend() { return entity; }
    public String getCouponExtend2() { return module; }
    /** 1: the order is made on the V3 pay platform (the only platform of this SDK). */
    public int getOrderPlatformid() { return 1; }
    /** A fixed amount for the order, or null to charge the products' prices. */
    public Float getCustomAmount() { return null; }
    public boolean isDefCountdown() { return false; }
    public boolean isShowVipIntro() { return false; }
    public PayInfoCallback getPayInfoCallback() { return payInfoCallback; }
    public void setPayInfoCallback(PayInfoCallback callback) { this.payInfoCallback = callback; }

    /** One product of the order, with its parameters (a year, the months). */
    public static class Products implements Serializable {
        private String id;
        private transient JsonObject parameters;
        @SerializedName("parameters")
        private String parametersJson;

        public void setId(String id) { this.id = id; }
        public String getId() { return id; }

        public void setParameters(JsonObject parameters) {
            this.parameters = parameters;
            this.parametersJson = parameters == null ? null : parameters.toString();
        }

        public JsonObject getParameters() {
            if (parameters == null && parametersJson != null) {
                parameters = com.google.gson.JsonParser.parseString(parametersJson).getAsJsonObject();
            }
            return parameters;
        }
    }
}
