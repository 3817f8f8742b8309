package com.google.android.gms.ads.nativead;

/** Stand-in for Google Mobile Ads' NativeAdOptions (no options are used). */
public class NativeAdOptions {

    public static class Builder {
        /**
         * This stub's builder has no setters, so every build gives the same empty options.
         */
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
