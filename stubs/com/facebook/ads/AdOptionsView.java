package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for Meta Audience Network's AdOptionsView (the "AdChoices" corner; empty here). */
public class AdOptionsView extends LinearLayout {
    /**
     * The ad and layout are ignored and nothing is shown, unlike the SDK, which draws the
     * AdChoices icon.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }
}
