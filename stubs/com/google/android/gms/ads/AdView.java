package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' banner AdView: a loaded ad is a placeholder box inside it. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Shows a placeholder instead of a network ad, ignoring the request and ad size; load and
     * impression are reported together.
     */
    public void loadAd(AdRequest request) {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                LoadAdError error = PlaceholderAds.check(adUnitId);
                if (error != null) {
                    adListener.onAdFailedToLoad(error);
                    return;
                }
                View ad = PlaceholderAds.view(getContext(), adUnitId);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdClicked();
                        adListener.onAdOpened();
                    }
                });
                removeAllViews();
                addView(ad);
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
