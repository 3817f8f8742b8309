/*
 * Drives one payment screen. In callback a it builds the pay parameters, then either fetches an
 * existing order or looks up the pay point. Once a pay point arrives, it fetches coupons and keeps
 * the one that lowers the price most. Server replies come back through method references to the
 * callbacks, which store orderModel, pointModel, couponList and selectedCoupon on the instance for
 * the later steps to read. When the user confirms or returns, the order status query decides
 * between success and pending, reports the result through event logging and records the coupon
 * saving. Callback m cancels every request sent under the shared tag.
 */
package com.talvavan.pay;

import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.talvavan.pay.http.PayHttpApi;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;

import java.util.List;

import network.RequestManager;

import oms.mmc.util.DebugConfig;

import payment.PayEventLogger;
import payment.PayListener;
import payment.PayStatistics;

import stats.EventAgent;

/**
 * Abstract pay flow driver. Subclasses supply the parameters through createPayParams. The
 * lifecycle callbacks below start the order or pay point lookup and cancel its requests. All
 * requests share the tag "TalvavanPayHandler".
 */
public abstract class TalvavanPayHandler implements androidx.lifecycle.d_2, PayListener {
    /**
     * Passed as the context to every PayHttpApi request made here.
     */
    public FragmentActivity activity;
    /**
     * Set by initPayParams. Several methods read it without a null check, so they must run only
     * after callback a has run.
     */
    public PayParams payParams;
    public List<CouponModel> couponList;
    public PayStatistics payStatistics;
    /**
     * Best coupon from the last non-empty coupon list. Only reporting and coupon-use logging read
     * it, and this class sets it but never clears it.
     */
    public CouponModel selectedCoupon;
    /**
     * Optional second parameter set. When present, queryPayParamsInfo looks up its pay point too.
     */
    public PayParams extraPayParams;
    /**
     * Handed to the order status query.
     */
    public Handler mainHandler;
    public PayPointModel pointModel;
    public PayOrderModel orderModel;
    /**
     * Read only for its mark in result events. Reporting is skipped while it is null.
     */
    public PayChannelModel payChannel;
    public boolean pendingQuery;      //为true时恢复后重新查询订单

    //构建PayParams
    public abstract PayParams createPayParams(PayParams params);

    public boolean hasOrderId() {
        return payParams != null && !TextUtils.isEmpty(payParams.getOrderId());
    }

    /**
     * Coupons are fetched only when the parameters opt in and both the user id and the coupon app
     * id are non-empty. Null parameters count as no.
     */
    public boolean canUseCoupon() {
        return payParams != null && payParams.isUseCoupon() && !TextUtils.isEmpty(payParams.getUserId()) &&
                !TextUtils.isEmpty(payParams.getCouponAppId());
    }


    //判断自定义金额值是否有效
    public boolean isCustomAmountValid() {
        // A null custom amount means none is set. The boxed value is unboxed and compared exactly
        // with 0.01f, so 0.01 is accepted only when DebugConfig.isDebug is true, while any other
        // value, including zero and negatives, is accepted. payParams must be non-null.
        if (payParams.getCustomAmount() != null) {
            //debug环境下 需要兼容调试0.01元显示 release环境下 过滤0.01元的显示
            if (payParams.getCustomAmount() == 0.01f && DebugConfig.isDebug) {
                return true;
            } else return payParams.getCustomAmount() != 0.01f;
        }
        return false;
    }

    public final void prepareQuery() {
    }

    public final void resetPayState() {
    }

    private void requestOrder() {
        // Fetches the order named by the parameters. The reply lands in onOrderResult.
        PayHttpApi.getOrder(activity, "TalvavanPayHandler", payParams.getOrderId(), payParams.getUserId(), this::onOrderResult);
    }


    //查询订单状态
    public void queryOrder() {
        prepareQuery();
        // Falls back to an empty user id when there are no parameters. orderModel must already be
        // set, because its order id is read without a check.
        String userId = payParams != null ? payParams.getUserId() : "";
        PayHttpApi.queryOrderStatus(activity, "TalvavanPayHandler", mainHandler, orderModel.getOrderId(), userId, 0, this::onOrderLoaded);
    }


    //查询对应支付参数的支付点
    public void queryPayParamsInfo() {
        // Two independent lookups whose replies go to separate callbacks, so their order of
        // arrival is not fixed.
        PayHttpApi.getPayPoint(activity, "TalvavanPayHandler", payParams, this::onPointResult);
        if (extraPayParams != null) {
            PayHttpApi.getPayPoint(activity, "TalvavanPayHandler", extraPayParams, this::onPointDiscountResult);
        }
    }

    //查询订单返回结果
    public final void onOrderResult(PayOrderModel orderModel) {
        // A null reply is ignored and any earlier order stays in place. Otherwise the pay point
        // list is loaded next.
        if (orderModel != null) {
            this.orderModel = orderModel;
            loadPointInfo();
        }
    }

    //支付点查询返回结果
    public final void onPointResult(PayPointModel pointModel) {
        if (pointModel != null) {
            this.pointModel = pointModel;
            loadPointInfo();
            //查询优惠券列表
            if (canUseCoupon()) {
                queryCoupons();
            }
        }
    }

    public final void onPointDiscountResult(PayPointModel model) {
    }

    public final void onPointListResult(ResultModel model) {
        if (model != null && model.getList() != null) {
            model.getList().isEmpty();
        }
    }

    public final void loadPointInfo() {
        PayHttpApi.getPayPointList(activity, "TalvavanPayHandler", payParams.getAppId(), this::onPointListResult);
    }

    public final void queryCoupons() {
        String userId = payParams.getUserId();
        // Coupons are requested for the lingji user id when it is non-empty, else for the plain
        // user id.
        String lingjiId = !TextUtils.isEmpty(payParams.getLingjiUserId()) ? payParams.getLingjiUserId() : userId;
        PayHttpApi.getCouponList(activity, "TalvavanPayHandler", lingjiId, payParams.getCouponAppId(), payParams.getCouponRule(), payParams.getCouponExtend(),
                payParams.getCouponExtend2(), this::selectBestCoupon);
    }

    //选择最优的优惠券
    public final void selectBestCoupon(List coupons) {
        // A null or empty list leaves couponList and selectedCoupon as they were.
        if (coupons == null || coupons.isEmpty()) {
            return;
        }
        this.couponList = coupons;
        float originAmount = getPayAmount();
        //判断自定义金额值是否有效
        if (isCustomAmountValid()) {
            originAmount = payParams.getCustomAmount();
        }
        float priceAmount = originAmount;
        int index = -1;
        // Each coupon yields the price after it is applied. The lowest price strictly below the
        // base wins, and on a tie the earlier coupon stays.
        for (int i = 0; i < coupons.size(); i++) {
            CouponModel coupon = (CouponModel) coupons.get(i);
            // A coupon whose scope amount exceeds the base price does not apply. For example, a
            // scope of 50 is skipped for a base of 30.
            if (coupon.getScope().getAmount() > originAmount) {
                continue;
            }
            String type = coupon.getType();
            float discountAmt;
            if ("save".equals(type)) {
                // A save coupon takes off save, but no more than maxSave. With a base of 100, save
                // 20 and maxSave 15, the price is max(80, 85) = 85.
                float couponSaveAmt = originAmount - coupon.getSave();
                discountAmt = Math.max(couponSaveAmt, originAmount - coupon.getMaxSave());
            } else if ("discount".equals(type)) {
                // The discount is a percent of the price to pay. 80 gives 0.8, so 100 becomes 80,
                // and with maxSave 30 the floor is 70, so the price is max(80, 70) = 80. A
                // discount of 0 gives 0, which leaves base minus maxSave as the price.
                float discount = coupon.getDiscount() == 0F ? 0F : (coupon.getDiscount() / 100F);
                float couponDiscountAmt = originAmount * discount;
                discountAmt = Math.max(couponDiscountAmt, originAmount - coupon.getMaxSave());
                // A positive price below 0.01, such as 0.004, is raised to 0.01. Exactly 0 stays
                // 0.
                if (discountAmt > 0F && discountAmt < 0.01F) {
                    discountAmt = 0.01F;
                }
            } else if ("random".equals(type)) {
                // A random coupon is capped by maxSave the same way as a save coupon.
                discountAmt = Math.max(originAmount - coupon.getSave(), originAmount - coupon.getMaxSave());
            } else {
                //未知类型不优惠
                discountAmt = originAmount;
            }
            if (discountAmt < priceAmount) {
                index = i;
                priceAmount = discountAmt;
            }
        }
        // If no coupon lowers the price, selectedCoupon keeps its previous value.
        if (index != -1) {
            selectedCoupon = (CouponModel) coupons.get(index);
        }

    }

    public final void onOrderLoaded(PayOrderModel model) {
        resetPayState();
        // The reply replaces orderModel even when it is null, unlike in onOrderResult.
        orderModel = model;
        if (model != null && model.isPay()) {
            reportPayResult(true);
            onPaymentSuccess();
            if (selectedCoupon != null) {
                // The saving is logged as text: an original price of 100 and a paid price of 80
                // give "20.0".
                String coupon = String.valueOf(getOriginalPayAmount() - orderModel.getAmount());
                PayEventLogger.logCouponUsed(activity, selectedCoupon, coupon);

            }
        } else {
            reportPayResult(false);
            onPayPending();
        }
    }

    public final void reportPayResult(boolean isSuccess) {
        // The pay way event is sent only on success and needs a channel. The detailed result log
        // needs both an order and a channel, and it reads the order's pay module without a check.
        if (isSuccess && payChannel != null) {
            EventAgent.onEvent(activity, "V3_Pay_Way", payChannel.getMark());
        }
        if (orderModel != null && payChannel != null) {
            PayEventLogger.logPayResult(orderModel.getOrderId(), orderModel.getSubject(), String.valueOf(orderModel.getAmount()), payChannel.getMark(), isSuccess, orderModel.getPayModule().getTitle(), selectedCoupon, "");
        }
    }

    public float getPayAmount() {
        // Amounts come from the order when the parameters carry an order id, else from the pay
        // point. The result is 0 while the matching model has not arrived.
        if (hasOrderId()) {
            return orderModel != null ? orderModel.getAmount() : 0;
        }
        return pointModel != null ? pointModel.getAmount() : 0;
    }

    //获取没有使用优惠券的原价
    public float getOriginalPayAmount() {
        if (hasOrderId()) {
            return orderModel != null ? orderModel.getOriginalAmount() : 0;
        }
        return pointModel != null ? pointModel.getOriginAmount() : 0;
    }

    @Override
    public void h(LifecycleOwner owner) {
        androidx.lifecycle.c_2.c(this, owner);
    }

    //有待查询标记时重新查询订单
    @Override
    public void g(LifecycleOwner owner) {
        // The flag is cleared right after the query is sent, so each setting triggers only one
        // query.
        if (pendingQuery) {
            queryOrder();
            pendingQuery = false;
        }
    }

    @Override
    public void n(LifecycleOwner owner) {
        androidx.lifecycle.c_2.e(this, owner);
    }

    @Override
    public void l(LifecycleOwner owner) {
        androidx.lifecycle.c_2.f(this, owner);
    }

    //取消本类发起的网络请求
    @Override
    public void m(LifecycleOwner owner) {
        // Cancels every request that passed the shared tag, including ones whose replies have not
        // yet reached the callbacks.
        RequestManager.getInstance().cancelTag("TalvavanPayHandler");
    }

    private void initPayParams() {
        payParams = new PayParams();
        // The subclass fills a fresh instance and may return it or a replacement. Returning null
        // throws NullPointerException before payStatistics is created.
        payParams = createPayParams(payParams);  //构建PayParams
        if (payParams == null) {
            throw new NullPointerException("PayParams 不能为空");
        }
        payStatistics = new PayStatistics();
    }

    //支付成功
    private void onPaymentSuccess() {

    }
    //支付失败
    private void onPayFailed() {

    }
    //支付中
    public final void onPayPending() {

    }

    //初始化参数后查询订单或支付点
    @Override
    public void a(LifecycleOwner owner) {
        // Parameters must exist before the branch, since hasOrderId and both lookups read them.
        initPayParams();
        if (hasOrderId()) {
            requestOrder();
        } else {
            queryPayParamsInfo();
        }
    }

    //用户取消支付
    @Override
    public void onPayCancelled() {
        reportPayResult(false);
        onPayFailed();
    }

    //用户确认支付
    @Override
    public void onPayConfirmed() {
        // With no order id in the parameters, the outcome is checked with the server. With one,
        // confirmation alone reports success.
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            queryOrder();
        } else {
            reportPayResult(true);
            onPaymentSuccess();
        }
    }

    @Override
    public void onPayResume() {
        // With an order id, resuming reports failure and then pending, without asking the server.
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            queryOrder();
        } else {
            reportPayResult(false);
            onPayPending();
        }
    }
}
