package com.talvavan.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.talvavan.pay.model.PayParams;

import org.json.JSONException;
import org.json.JSONObject;

import pay.checkout.manager.PayCallback;
import pay.checkout.manager.PayQueueManager;

/**
 * Stand-in for the maker's V3 pay SDK's checkout screen: pays the PayParams through
 * PayQueueManager (store "not paid" unless a test approved it) and answers RESULT_OK with
 * {@code pay_order_data} and {@code pay_status} 2 when paid, RESULT_FIRST_USER otherwise.
 */
public class PayActivity extends Activity {
    public static final int REQUEST_CODE = 0x2102;
    public static final int PAY_STATUS_PAID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayParams params = (PayParams) getIntent().getSerializableExtra(PayParams.INTENT_KEY);
        if (params == null) {
            finish();
            return;
        }
        PayQueueManager.getInstance().pay(this, params, new PayCallback() {
            @Override
            public void onFailure(String msg) {
                setResult(RESULT_FIRST_USER);
                finish();
            }

            @Override
            public void onSuccess(String orderId, Purchase purchase, SkuDetails skuDetails) {
                Intent data = new Intent();
                try {
                    data.putExtra("pay_order_data", new JSONObject().put("order_id", orderId).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                data.putExtra("pay_status", PAY_STATUS_PAID);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
