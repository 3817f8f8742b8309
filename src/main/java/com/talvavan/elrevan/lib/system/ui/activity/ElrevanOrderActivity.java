/*
 * Lists the user's orders in a pager with tabs. The first page is always ElrevanOrderListFragment.
 * A second OrderListFragment page is added when ElrevanFortuneHelper reports a purchase; otherwise
 * the tab strip is hidden. onCreate sets the layout, the title and the pager, shows a prompt at
 * most once per clock hour using a SharedPreferences stamp, and makes the tips area open
 * ElrevanOrderDescriptionActivity.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.talvavan.elrevan.lib.system.ui.fragment.ElrevanOrderListFragment;

import lanvavik.util.TabLayoutHelper;
import app.elrevan.pay.ElrevanFortuneHelper;
import ui.dialog.DialogHelper;
import ui.list.OrderListFragment;
import app.elrevan.base.BaseToolbarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 紫薇：我的订单
 */
public class ElrevanOrderActivity extends BaseToolbarActivity {

    /**
     * Must be assigned before OrderPagerAdapter is built, because the adapter's constructor may
     * hide it.
     */
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public OrderPagerAdapter pagerAdapter;


    public final void initViewPager() {
        tabLayout = (TabLayout) findViewById(R.id.stl_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        // The adapter is created after tabLayout is found, since its constructor reaches tabLayout
        // through getTabLayout.
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutHelper.setTabMargins(tabLayout, 18, 18);
        // A limit of 3 keeps every page alive, because there are at most two pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the options menu each time the selected page changes.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    public final void initToolbar() {
        requestAds(false);
        setTitleText(getString(R.string.elrevan_plug_myorder));
    }


    /**
     * The first page is always the Elrevan order list. The second is added only when hasPurchased is
     * true; otherwise the tab strip is hidden, since only one page exists.
     */
    public class OrderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Filled once in the constructor; getCount and getItem read it by position.
         */
        public List<Fragment> fragments = new ArrayList<>();

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
            ElrevanOrderListFragment elreVanOrderListFragment = ElrevanOrderListFragment.newInstance();
            fragments.add(elreVanOrderListFragment);

            if (ElrevanFortuneHelper.hasPurchased(ElrevanOrderActivity.this)) {
                OrderListFragment fortuneOrderListFragment = OrderListFragment.newInstance();
                fragments.add(fortuneOrderListFragment);
            } else {
                // With only one page, the tab strip is removed from the layout and not just made
                // invisible.
                getTabLayout(ElrevanOrderActivity.this).setVisibility(View.GONE);
            }
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from elrevan_order_top_tab by position, so that array needs at least as
            // many entries as fragments.
            return getResources().getStringArray(R.array.elrevan_order_top_tab)[position];
        }

        @Override
        public int getCount() {
            // Returns 1 or 2, depending on whether a purchase was found when the adapter was
            // built.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_activity_order_self);
        initToolbar();
        initViewPager();

        //每小时首次进入订单页面时提示一次
        showDailyTipsIfNeeded();
        // The tips area opens the order description screen on top of this one.
        findViewById(R.id.fly_oder_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ElrevanOrderDescriptionActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 每小时首次进入订单页面时提示一次
     */
    public final void showDailyTipsIfNeeded() {
        // The key "everyDayLoginTips" holds the hour stamp of the last prompt shown.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String savedTips = preferences.getString("everyDayLoginTips", "");
        Calendar calendar = Calendar.getInstance();
        long millis = calendar.getTimeInMillis();
        // The stamp changes every clock hour in the default time zone. Visits at 14:05 and 14:50
        // show one prompt, while visits at 14:50 and 15:10 show two.
        SimpleDateFormat loginDate = new SimpleDateFormat("yyyyMMddHH");
        String millisTime = loginDate.format(Long.valueOf(millis));
        if (!savedTips.equals(millisTime)) {
            DialogHelper.showLoginPrompt(this);
            // The new stamp is saved only when a prompt is shown. apply() writes it in the
            // background.
            preferences.edit().putString("everyDayLoginTips", millisTime).apply();
        }
    }


    /**
     * Static accessor that lets the pager adapter reach the tab strip.
     */
    public static TabLayout getTabLayout(ElrevanOrderActivity mActivity) {
        return mActivity.tabLayout;
    }

}
