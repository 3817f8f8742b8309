package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stand-in for the maker's V3 pay SDK: an order as the pay server returns it.
 */
public class PayOrderModel implements Serializable {
    @SerializedName("order_id")
    private String orderId;
    private float amount;
    @SerializedName("original_amount")
    private float originalAmount;
    private String currency;
    private String subject;
    @SerializedName("is_pay")
    private boolean isPay;
    @SerializedName("pay_module")
    private PayModuleModel payModule;
    @SerializedName("created_at")
    private String createdAt;
    private String channel;
    private ResultModel<PayPointModel> products;

    public String getOrderId() { return orderId; }
    public float getAmount() { return amount; }
    public float getOriginalAmount() { return originalAmount; }
    public String getCurrency() { return currency; }
    public String getSubject() { return subject; }
    public boolean isPay() { return isPay; }
    public PayModuleModel getPayModule() { return payModule; }
    public String getCreatedAt() { return createdAt; }
    public String getChannel() { return channel; }
    public ResultModel<PayPointModel> getProducts() { return products; }

    /** The module (app part) an order was made in. */
    public static class PayModuleModel implements Serializable {
        private String title;

        public String getTitle() { return title; }
    }
}
