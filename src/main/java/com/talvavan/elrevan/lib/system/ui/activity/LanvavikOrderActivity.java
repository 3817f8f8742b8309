/*
 * Sets the activity_lanvavik_order layout and the title. It then calls the base class's requestAds
 * with false before committing the order record fragment, so that call happens before the list is
 * placed.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.lanvavik.fragment.OrderRecordFragment;

import app.elrevan.base.BaseToolbarActivity;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * Shows OrderRecordFragment.newInstance(true) in R.id.content under the my_lanvavik title.
 */
public class LanvavikOrderActivity extends BaseToolbarActivity {

    /**
     * Set in onCreate and null before it.
     */
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanvavik_order);
        initData();
        setTitleText(getString(R.string.elrevan_plug_my_lanvavik));
        requestAds(false);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace clears any fragment already in R.id.content, so recreation does not stack
        // copies.
        fragmentTransaction.replace(R.id.content, OrderRecordFragment.newInstance(true));
        fragmentTransaction.commit();
    }

    public final void initData() {

    }
}
