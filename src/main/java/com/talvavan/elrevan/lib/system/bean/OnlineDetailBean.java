/*
 * Order detail object read through Gson, whose SerializedName annotations map snake_case keys such
 * as order_id and pay_basis onto camelCase fields. Unlike most beans in this package it is not
 * Serializable, so it cannot go through Java serialization as it is.
 */
package com.talvavan.elrevan.lib.system.bean;

import com.google.gson.annotations.SerializedName;

public class OnlineDetailBean {

    /**
     * The JSON key comes from the annotation value, so renaming the Java field is harmless, but
     * changing the string stops that key from being read.
     */
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("status")
    public String status;
    @SerializedName("next")
    public String next;
    /**
     * Nested object; Gson leaves it null when pay_basis is missing, so check it before calling
     * getName.
     */
    @SerializedName("pay_basis")
    public PayBasisBean payBasis;
    @SerializedName("app_id")
    public String appId;

    public String getOrderId() {
        return orderId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }

    public String getNext() {
        return next;
    }

    public PayBasisBean getPayBasis() {
        return payBasis;
    }

    public String getAppId() {
        return appId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPayBasis(PayBasisBean payBasis) {
        this.payBasis = payBasis;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public static class PayBasisBean {

        @SerializedName("name")
        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
