package com.facebook.ads;

import android.content.Context;

/** Stand-in for Meta Audience Network: nothing to start here; ads load placeholders. */
public class AudienceNetworkAds {
    /**
     * Empty here, whereas the SDK starts Audience Network.
     */
    public static void initialize(Context context) {
    }
}
