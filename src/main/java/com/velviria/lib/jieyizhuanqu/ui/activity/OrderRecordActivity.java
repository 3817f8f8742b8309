/*
 * Shows order records as three tabbed pages in a CustomViewPager linked to a TabLayout. onCreate
 * turns off ads, sets the layout and title, then calls initData, which is empty, and
 * setupViewPager. setupViewPager must run after setContentView, because it finds the pager and tab
 * views in that layout. The lifecycle overrides only call super.
 */
package com.velviria.lib.jieyizhuanqu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TabPagerAdapter;
import app.lanvavik.fragment.OrderRecordFragment;
import app.lanvavik.fragment.OrderRecordFragment2;
import lanvavik.util.TabLayoutHelper;
import com.google.android.material.tabs.TabLayout;
import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import app.base.activity.BaseAdBarActivity;

public class OrderRecordActivity extends BaseAdBarActivity {

	public TabPagerAdapter adapter;
	public CustomViewPager viewPager;
	public TabLayout tabLayout;
	private List<String> tabTitles = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestAds(false);
		requestAdsSize(false);

		setContentView(R.layout.lanvavik_activity_order_record);
		setTitle(getString(R.string.bazi_lanvavik_order_record_title));

		initData();
		setupViewPager();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Left empty and without a super call, so this class does nothing to the right button.
	 */
	@Override
	public void setupTopRightBottom(Button view) {

	}

	@Override
	public void setupTopLeftBottom(Button view) {
		// The base setup runs first, then its click listener is replaced by one that only finishes
		// this screen.
		super.setupTopLeftBottom(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public final void initData() {

	}

	public final void setupViewPager() {

		adapter = new TabPagerAdapter(getSupportFragmentManager());


		// One title for each page added below, in the same order; when a tab is added or removed,
		// both lists must change together.
		adapter.setTitles(new String[]{"解疑专区订单", "解疑专区订单", "解疑专区订单"});
		// The first two pages are separate but identical OrderRecordFragment instances built with
		// false, and the third page is an OrderRecordFragment2.
		adapter.addFragment(OrderRecordFragment.newInstance(false));
		adapter.addFragment(OrderRecordFragment.newInstance(false));
		adapter.addFragment(OrderRecordFragment2.newInstance(false));

		viewPager = findViewById(R.id.baZiPersonAnalyzeViewPager);
		tabLayout = findViewById(R.id.baZiPersonAnalyzeTabLayout);
		viewPager.setAdapter(adapter);
		// With three pages, a limit of 3 keeps every other page alive on each side, so no page is
		// destroyed and rebuilt while swiping.
		viewPager.setOffscreenPageLimit(3);

		// Every callback is empty, so page changes trigger nothing here.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Called after setAdapter, so TabLayout builds its tabs from the adapter's page titles.
		tabLayout.setupWithViewPager(viewPager);
		TabLayoutHelper.setTabMargins(tabLayout, 18, 18);
	}


}
