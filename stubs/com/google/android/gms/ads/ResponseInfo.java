package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ResponseInfo: the placeholder's adapter is this stand-in. */
public class ResponseInfo {
    /**
     * Always names PlaceholderAds, whereas the SDK names the adapter that served the ad.
     */
    public String getMediationAdapterClassName() {
        return PlaceholderAds.class.getName();
    }
}
