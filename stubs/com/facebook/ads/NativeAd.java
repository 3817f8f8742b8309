package com.facebook.ads;

import android.content.Context;

/** Stand-in for Meta Audience Network's NativeAd. */
public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /**
     * Loads a placeholder, not a network ad; a blank placement gets "No fill".
     */
    public void loadAd(LoadConfig config) {
        listener = config.listener;
        Placeholder.load(this, getPlacementId(), listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public static class LoadConfig {
        NativeAdListener listener;
    }

    public static class LoadConfigBuilder {
        private final LoadConfig config = new LoadConfig();

        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            config.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return config;
        }
    }
}
