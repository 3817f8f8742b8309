package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Stand-in for Google Mobile Ads' MediaView: the placeholder ad has no media, so it stays empty. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores the scale type; the real MediaView applies it to the main image it shows.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
    }
}
