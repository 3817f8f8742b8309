package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for Google Mobile Ads' NativeAdView: holds the asset views the app registers; setting the
 * ad records the impression and makes the call-to-action view report clicks.
 */
public class NativeAdView extends FrameLayout {
    private View mediaView, headlineView, bodyView, callToActionView, iconView, starRatingView, advertiserView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In this stub, setting the ad reports an impression at once, does nothing after destroy, and
     * wires clicks only on the call-to-action view. The real NativeAdView tracks impressions and
     * clicks for all registered asset views.
     */
    public void setNativeAd(NativeAd ad) {
        final AdListener listener = ad.getAdListener();
        if (listener == null) {
            return;
        }
        if (callToActionView != null) {
            callToActionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                    listener.onAdOpened();
                }
            });
        }
        listener.onAdImpression();
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public MediaView getMediaView() {
        return (MediaView) mediaView;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }
}
