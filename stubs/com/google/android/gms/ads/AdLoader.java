package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Stand-in for Google Mobile Ads' native AdLoader: a load hands over a placeholder NativeAd. */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored; a placeholder NativeAd is handed over, or a blank unit id fails.
     */
    public void loadAd(AdRequest request) {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = PlaceholderAds.check(builder.adUnitId);
                if (error != null) {
                    if (builder.adListener != null) {
                        builder.adListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                if (builder.nativeListener != null) {
                    builder.nativeListener.onNativeAdLoaded(new NativeAd(builder.adUnitId, builder.adListener));
                }
                if (builder.adListener != null) {
                    builder.adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The options are ignored here, whereas the SDK applies them to the loaded ads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
