package com.talvavan.pay;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import pay.checkout.PayInfoFragment;

/**
 * Stand-in for the maker's V3 pay SDK's checkout screen: hosts the checkout page
 * (pay.checkout.PayInfoFragment) for the PayParams of its intent. The page answers RESULT_OK with
 * {@code pay_order_data} and {@code pay_status} ({@link #PAY_STATUS_PAID} when paid); leaving it
 * answers RESULT_CANCELED.
 */
public class PayActivity extends FragmentActivity {
    public static final int REQUEST_CODE = 0x2102;
    public static final int PAY_STATUS_PAID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PayInfoFragment page = new PayInfoFragment();
            page.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        }
    }
}
