package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stand-in for the maker's V3 pay SDK: a product (pay point) with its price, and in an order the
 * parameters it was bought with (pivot).
 */
public class PayPointModel implements Serializable {
    private String id;
    private String name;
    private String description;
    private float amount;
    @SerializedName("origin_amount")
    private float originAmount;
    private String currency;
    @SerializedName("price_adjustment")
    private PriceAdjustment priceAdjustment;
    private Pivot pivot;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public float getAmount() { return amount; }
    public float getOriginAmount() { return originAmount; }
    public String getCurrency() { return currency; }
    public boolean isPriceAdjustment() { return priceAdjustment != null; }
    /** The end time of the price adjustment. */
    public String getPriceAdjustmentE() { return priceAdjustment == null ? null : priceAdjustment.endAt; }
    public Pivot getPivot() { return pivot; }

    public static class PriceAdjustment implements Serializable {
        @SerializedName("end_at")
        public String endAt;
    }

    /** The parameters (JSON) a product was bought with. */
    public static class Pivot implements Serializable {
        private String params;

        public String getParams() { return params; }
    }
}
