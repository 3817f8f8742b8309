package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for Google Mobile Ads' NativeAd: a placeholder whose headline names its unit; it has no
 * body extras, icon, rating or advertiser.
 */
public class NativeAd {
    private final String adUnitId;
    private AdListener adListener;

    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    /**
     * This stub builds a fixed text from the unit id; the real NativeAd returns the headline the
     * ad server sent.
     */
    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public void destroy() {
        adListener = null;
    }

    AdListener getAdListener() {
        return adListener;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
