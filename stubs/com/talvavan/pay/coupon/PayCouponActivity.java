package com.talvavan.pay.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvavan.pay.http.GsonUtils;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayParams;

import java.util.ArrayList;
import java.util.List;

import pay.checkout.ResultCallback;
import pay.checkout.data.PayApi;

/**
 * Stand-in for the maker's V3 pay SDK's coupon screen: lists the user's coupons the price
 * (KEY_PRICE) reaches and answers the one tapped (KEY_COUPON_ID/CODE/TITLE, KEY_MODEL) with the
 * price after it (KEY_PRICE).
 */
public class PayCouponActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView list = new ListView(this);
        setContentView(list);
        final float price = getIntent().getFloatExtra("KEY_PRICE", 0);
        PayParams params = (PayParams) getIntent().getSerializableExtra(PayParams.INTENT_KEY);
        if (params == null) {
            finish();
            return;
        }
        PayApi.loadCoupons(this, this, params.getLingjiUserId(), params.getCouponAppId(), params.getCouponRule(),
                params.getCouponExtend(), params.getCouponExtend2(), new ResultCallback<List<CouponModel>>() {
                    @Override
                    public void onResult(List<CouponModel> result) {
                        final List<CouponModel> usable = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        for (CouponModel coupon : result == null ? new ArrayList<CouponModel>() : result) {
                            if (price >= coupon.getScope().getAmount()) {
                                usable.add(coupon);
                                names.add(coupon.getName());
                            }
                        }
                        list.setAdapter(new ArrayAdapter<>(PayCouponActivity.this, android.R.layout.simple_list_item_1, names));
                        list.setOnItemClickListener((parent, view, position, id) -> answer(usable.get(position), price));
                    }
                });
    }

    private void answer(CouponModel coupon, float price) {
        float after;
        if ("discount".equals(coupon.getType())) {
            after = Math.max(price * coupon.getDiscount() / 100f, price - coupon.getMaxSave());
        } else {
            after = Math.max(price - coupon.getSave(), price - coupon.getMaxSave());
        }
        Intent data = new Intent();
        data.putExtra("KEY_COUPON_ID", coupon.getScope().getCouponId());
        data.putExtra("KEY_COUPON_CODE", coupon.getCode());
        data.putExtra("KEY_COUPON_TITLE", coupon.getName());
        data.putExtra("KEY_PRICE", Math.max(after, 0.01f));
        data.putExtra("KEY_MODEL", GsonUtils.toJson(coupon));
        setResult(RESULT_OK, data);
        finish();
    }
}
