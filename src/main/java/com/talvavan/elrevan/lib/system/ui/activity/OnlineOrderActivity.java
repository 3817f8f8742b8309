/*
 * Shows a ToolListFragment in R.id.fly_content. It then asks LoginMonitor to watch login state
 * under the key 111116. The fragment's data is refreshed only when the callback reports a
 * logged-in user; the home item finishes the activity.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.elrevan.base.BaseToolbarActivity;
import core.lib.user.login.LoginMonitor;

import ui.list.ToolListFragment;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class OnlineOrderActivity extends BaseToolbarActivity {

    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_activity_order_online);
        setTitleText(getString(R.string.elrevan_online_order));
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 动态添加第一个 Fragment
        ToolListFragment fragment = new ToolListFragment();
        fragmentTransaction.replace(R.id.fly_content, fragment);
        fragmentTransaction.commit();
        LoginMonitor.monitor(getActivity(), "111116", new LoginMonitor.Callback() {
            @Override
            public void onResult(boolean isLogin) {
                // When isLogin is false nothing happens, and the fragment keeps whatever it
                // already shows.
                if (isLogin) {
                    fragment.refreshData();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and returns true; every other item is passed to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
