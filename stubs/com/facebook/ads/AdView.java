package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for Meta Audience Network's banner AdView: a loaded ad is a placeholder box inside it. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;

    /**
     * adSize is ignored here, whereas the SDK sizes the banner by it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /**
     * No network ad loads here: a placeholder box arrives on the main thread, or "No fill" for a
     * blank placement.
     */
    public void loadAd(LoadConfig config) {
        final AdListener listener = config.listener;
        Placeholder.load(this, placementId, listener, new Runnable() {
            @Override
            public void run() {
                View ad = Placeholder.view(getContext(), placementId);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(AdView.this);
                    }
                });
                removeAllViews();
                addView(ad);
            }
        });
    }

    @Override
    public void destroy() {
        removeAllViews();
    }

    public static class LoadConfig {
        AdListener listener;
    }

    public static class LoadConfigBuilder {
        private final LoadConfig config = new LoadConfig();

        public LoadConfigBuilder withAdListener(AdListener listener) {
            config.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return config;
        }
    }
}
