package oms.mmc.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import lib.pay.billing.BillingManager;

/**
 * Stand-in for the maker's pay SDK's pay screen. It buys the order's product from the store
 * (BillingManager: "not paid" unless a test approved the purchase) and answers at once:
 * RESULT_OK with the order id when paid, RESULT_FIRST_USER (failed) otherwise. Orders come as
 * PayIntentParams (app) or as a web page's order JSON ({@code productid}, {@code name}).
 */
public class MMCPayActivity extends Activity {
    public static final String EXTRA_WEB_DATA = "web_pay_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PayIntentParams params = intent.getParcelableExtra(MMCPayController.EXTRA_PARAMS);
        Intent result = new Intent();
        if (params != null) {
            result.putExtra(MMCPayController.EXTRA_PARAMS, params);
            Purchase purchase = BillingManager.getInstance().purchase(params.d, params.e);
            if (purchase != null) {
                MMCPayController.payWay = 1;
                result.putExtra(MMCPayController.EXTRA_ORDER_ID, params.e != null ? params.e : purchase.getOrderId());
            }
            setResult(purchase != null ? RESULT_OK : RESULT_FIRST_USER, result);
        } else {
            setResult(payWebOrder(intent.getStringExtra(EXTRA_WEB_DATA), result), result);
        }
        finish();
    }

    private int payWebOrder(String data, Intent result) {
        try {
            JSONObject order = new JSONObject(data);
            String productId = order.optString("productid");
            Purchase purchase = BillingManager.getInstance().purchase(productId, null);
            if (purchase == null) {
                return RESULT_FIRST_USER;
            }
            JSONObject paid = new JSONObject();
            paid.put("order_id", purchase.getOrderId());
            paid.put("product_key", productId);
            paid.put("name", order.optString("name"));
            result.putExtra("pay_order_data", paid.toString());
            return RESULT_OK;
        } catch (JSONException | NullPointerException e) {
            return RESULT_FIRST_USER;
        }
    }
}
