package app.base.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import lib.web.user.UserManager;
import oms.mmc.web.model.UserModel;

/**
 * Stand-in for the maker's web SDK: takes the pay activity's answer to a page's online pay and,
 * when the order was paid, keeps it among the device's web orders (UserManager).
 */
public class ResultHandler {
    public static final String EXTRA_ORDER = "pay_order_data";
    private Fragment fragment;

    public void init(Bundle savedInstanceState) {
    }

    public void attach(Fragment fragment) {
        this.fragment = fragment;
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != BaseJsBridge.REQUEST_PAY || resultCode != Activity.RESULT_OK || data == null
                || fragment == null || fragment.getActivity() == null) {
            return;
        }
        try {
            JSONObject order = new JSONObject(data.getStringExtra(EXTRA_ORDER));
            UserManager.getInstance(fragment.getActivity()).addUser(0, new UserModel(order.getString("order_id"),
                    order.optString("product_key"), order.optString("name"), order.optString("name"),
                    order.optString("user_info"), System.currentTimeMillis() / 1000L));
        } catch (JSONException | NullPointerException e) {
            // an answer without an order is no paid order
        }
    }
}
