/*
 * Shows the order description page, a static layout with ads requested off and the description
 * string as its title.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.os.Bundle;

import app.elrevan.base.BaseToolbarActivity;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 订单说明页
 */
public class ElrevanOrderDescriptionActivity extends BaseToolbarActivity {

    public final void initTitle() {
        requestAds(false);
        setTitleText(getString(R.string.elrevan_description));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elrevan_order_description);
        initTitle();
    }
}
