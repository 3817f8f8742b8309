package com.facebook.ads;

import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for Meta Audience Network's InterstitialAd: shows a full-screen placeholder until tapped. */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        Placeholder.load(this, placementId, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows a tap-to-close placeholder dialog instead of a network ad; displayed and impression
     * callbacks fire at once.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Placeholder.showFullScreen(context, placementId, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }

    public static class LoadConfig {
        InterstitialAdListener listener;
    }

    public static class LoadConfigBuilder {
        private final LoadConfig config = new LoadConfig();

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            config.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return config;
        }
    }
}
