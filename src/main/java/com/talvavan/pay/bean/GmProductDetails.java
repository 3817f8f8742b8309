/*
 * Serializable holder for one product's details: description, name, title, package name, id, type,
 * extra text, and the price both as formatted text and as a long amount with its currency code. It
 * also carries a list of SubscriptionOfferDetails. Each offer holds a PricingPhases wrapper whose
 * list of PricingPhase entries gives that offer's price phases. The outer class keeps its fields
 * private behind getters and setters, while the nested classes expose public fields and add
 * setters only.
 */
package com.talvavan.pay.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 */
public class GmProductDetails implements Serializable {
    private String description; //商品描述
    private String formattedPrice;//格式化之后的价格
    private String name;
    private String packageName;
    /**
     * A whole-number price in the units its name gives, stored beside formattedPrice. The two are
     * set separately, and nothing here keeps them in step.
     */
    private long priceAmountMicros;
    private String productId;//商品ID
    private String priceCurrencyCode;
    private String productType;
    /**
     * Null until setSubscriptionOfferDetailsList is called, so callers should check before
     * iterating.
     */
    private List<SubscriptionOfferDetails> subscriptionOfferDetailsList;
    private String title;//商品的标题
    private String extraInfo;


    public String getDescription() {
        return description;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetailsList() {
        return subscriptionOfferDetailsList;
    }

    public String getTitle() {
        return title;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSubscriptionOfferDetailsList(List<SubscriptionOfferDetails> subscriptionOfferDetailsList) {
        this.subscriptionOfferDetailsList = subscriptionOfferDetailsList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Every nested class implements Serializable too, because Java serialization of
     * GmProductDetails throws NotSerializableException if any object it reaches is not
     * serializable. The List instances assigned must be serializable as well.
     */
    public static class SubscriptionOfferDetails implements Serializable {
        public String offerToken;

        public String basePlanId;

        public void setOfferToken(String offerToken) {
            this.offerToken = offerToken;
        }

        public void setBasePlanId(String basePlanId) {
            this.basePlanId = basePlanId;
        }

        public void setOfferTags(List<String> offerTags) {
            this.offerTags = offerTags;
        }

        public void setOfferId(String offerId) {
            this.offerId = offerId;
        }

        public void setPricingPhases(PricingPhases pricingPhases) {
            this.pricingPhases = pricingPhases;
        }

        /**
         * Null until setOfferTags is called.
         */
        public List<String> offerTags;

        public String offerId;

        public PricingPhases pricingPhases;
    }

    /**
     * Wraps the list in its own object, so the path from an offer to its phases is
     * offer.pricingPhases.pricingPhases.
     */
    public static class PricingPhases implements Serializable {
        public List<PricingPhase> pricingPhases;

        public void setPricingPhases(List<PricingPhase> pricingPhases) {
            this.pricingPhases = pricingPhases;
        }
    }

    public static class PricingPhase implements Serializable {
        public String formattedPrice;
        public long priceAmountMicros;
        public String priceCurrencyCode;
        public String billingPeriod;
        public int billingCycleCount;
        /**
         * Stored as given; this class defines no meaning for these numeric codes.
         */
        public int recurrenceMode;

        public void setRecurrenceMode(int recurrenceMode) {
            this.recurrenceMode = recurrenceMode;
        }

        public void setBillingPeriod(String billingPeriod) {
            this.billingPeriod = billingPeriod;
        }

        /**
         * The setters ending in 2 write the plain-named fields, so setFormattedPrice2 sets
         * formattedPrice.
         */
        public void setFormattedPrice2(String formattedPrice2) {
            this.formattedPrice = formattedPrice2;
        }

        public void setPriceAmountMicros2(long priceAmountMicros2) {
            this.priceAmountMicros = priceAmountMicros2;
        }

        public void setPriceCurrencyCode2(String priceCurrencyCode2) {
            this.priceCurrencyCode = priceCurrencyCode2;
        }

        public void setBillingCycleCount(int billingCycleCount) {
            this.billingCycleCount = billingCycleCount;
        }
    }
}
