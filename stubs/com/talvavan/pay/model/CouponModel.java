package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stand-in for the maker's V3 pay SDK: a coupon of the user (random, discount or save).
 */
public class CouponModel implements Serializable {
    private String id;
    private String code;
    private String name;
    private String type;
    private float discount;
    private float save;
    @SerializedName("max_save")
    private float maxSave;
    private ScopeModel scope;

    public String getId() { return id; }
    public String getCode() { return code; }
    public String getName() { return name; }
    public String getType() { return type; }
    public Float getDiscount() { return discount; }
    public Float getSave() { return save; }
    public Float getMaxSave() { return maxSave; }
    public ScopeModel getScope() { return scope; }

    /** Where a coupon applies: the least amount of an order. */
    public static class ScopeModel implements Serializable {
        private float amount;
        @SerializedName("coupon_id")
        private String couponId;

        public float getAmount() { return amount; }
        public String getCouponId() { return couponId; }
    }
}
