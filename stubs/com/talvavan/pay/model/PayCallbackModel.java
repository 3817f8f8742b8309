package com.talvavan.pay.model;

import java.io.Serializable;

/**
 * Stand-in for the maker's V3 pay SDK: what the checkout tells the caller's PayInfoCallback (the
 * params, the pay point or order shown, and the coupon chosen).
 */
public class PayCallbackModel implements Serializable {
    private PayParams payParams;
    private PayPointModel payPointModel;
    private PayOrderModel payOrderModel;
    private CouponModel couponModel;

    public void setPayParams(PayParams payParams) { this.payParams = payParams; }
    public void setPayPointModel(PayPointModel payPointModel) { this.payPointModel = payPointModel; }
    public void setPayOrderModel(PayOrderModel payOrderModel) { this.payOrderModel = payOrderModel; }
    public void setCouponModel(CouponModel couponModel) { this.couponModel = couponModel; }
}
