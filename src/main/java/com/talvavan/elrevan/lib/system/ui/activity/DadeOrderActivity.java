/*
 * Shows the user's order list in a toolbar screen and adds a top-right menu action that restores
 * data. onCreate swaps an OrderListFragment into R.id.content. The menu is inflated from
 * order_menu. Its top-right item first logs an analytics event, then hands a Runnable to
 * ElrevanFortuneHelper.runAfterLogin. That Runnable asks LingFuManager to reload and
 * AmuletSyncManager to download user info into it. The start toast is shown at once, without
 * waiting for the Runnable.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;

import app.order.LingFuManager;
import app.order.AmuletSyncManager;

import app.elrevan.base.BaseToolbarActivity;
import app.tracking.util.EventKeys;

import app.elrevan.pay.ElrevanFortuneHelper;
import ui.list.OrderListFragment;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 大德你的订单
 */
public class DadeOrderActivity extends BaseToolbarActivity {

    /**
     * Set in onCreate and null before it.
     */
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dade_order);
        setTitleText(getString(R.string.elrevan_plug_my_dade));

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        OrderListFragment fragment = OrderListFragment.newInstance();
        // replace removes whatever fragment is already in R.id.content, so each onCreate leaves
        // exactly one new OrderListFragment there.
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_menu, menu);
        // Returning true lets the inflated order_menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true so the base class does not process them too; all others fall
        // through to super.
        if (item.getItemId() == R.id.elrevan_plug_top_right) {
            startRecover();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 恢复辅云信息
     */
    public final void startRecover() {
        MobclickAgent.onEvent(getActivity(), EventKeys.moreOrderRestoreClick, EventKeys.moreMyOrderRestoreClickCount);
        // The reload and download happen only when runAfterLogin invokes this Runnable, while the
        // toast below is shown regardless.
        ElrevanFortuneHelper.runAfterLogin(getActivity(), new Runnable() {
            @Override
            public void run() {
                final LingFuManager lingFuManager = LingFuManager.getInstance(getActivity());
                // requestReload is called on the manager before that same instance is passed to
                // downloadUserInfo.
                lingFuManager.requestReload();
                AmuletSyncManager.getInstance().downloadUserInfo(getActivity(), lingFuManager);
            }
        });
        Toast.makeText(getApplicationContext(), R.string.elrevan_dadefuyun_tips_start_recover, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only defers to the base class and leaves the menu items unchanged.
        return super.onPrepareOptionsMenu(menu);
    }
}
