package com.facebook.ads;

import android.view.View;

import java.util.List;

/**
 * Stand-in for Meta Audience Network's NativeAdBase: a placeholder ad whose title names its
 * placement; registered views report clicks and registering logs the impression.
 */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    NativeAdListener listener;
    boolean loaded;
    private List<View> registered;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Fixed text here, whereas the SDK returns what the advertiser supplied.
     */
    public String getAdvertiserName() {
        return "Ad " + placementId;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * mediaView and adIconView are ignored, and the impression is logged at once on registering,
     * not when the ad is seen as in the SDK.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        unregisterView();
        registered = clickableViews;
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAdBase.this);
                    }
                }
            });
        }
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (registered != null) {
            for (View v : registered) {
                v.setOnClickListener(null);
            }
            registered = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        loaded = false;
        listener = null;
    }
}
