package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for Meta Audience Network's MediaView (a plain container here). */
public class MediaView extends FrameLayout {
    /**
     * A plain container here, whereas the SDK renders the ad's image or video in it.
     */
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
