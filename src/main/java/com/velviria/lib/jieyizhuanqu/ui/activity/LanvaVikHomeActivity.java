/*
 * Shows the home screen by setting the layout, turning off ads and ad sizing, and placing a
 * HomeFragment built with true into the layout's home container.
 */
package com.velviria.lib.jieyizhuanqu.ui.activity;

import android.os.Bundle;

import app.base.AdFragment;
import app.lanvavik.fragment.HomeFragment;
import com.velviria.lib.jieyizhuanqu.R;

public class LanvaVikHomeActivity extends AdFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so lanvavik_home_container exists when the fragment is placed.
		setContentView(R.layout.lanvavik_activity_home);
		requestAds(false);
		requestAdsSize(false);
		replaceFragmentNo(R.id.lanvavik_home_container, HomeFragment.newInstance(true));
	}
}
