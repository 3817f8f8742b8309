/*
 * Extends BaseAdBarActivity with empty prepare and onBindView hooks, and on creation calls
 * requestAds(false) and requestAdsSize(false) right after the superclass setup.
 */
package app.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import lanvavik.bridge.ViewBinder;

import app.base.activity.BaseAdBarActivity;

public class AdFragment extends BaseAdBarActivity implements ViewBinder {


    @Override
    public void prepare() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestAds(false);
        requestAdsSize(false);
    }

    @Override
    public void onBindView(View rootView) {

    }
}
