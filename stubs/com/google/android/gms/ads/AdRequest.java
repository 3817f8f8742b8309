package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest (carries nothing here). */
public class AdRequest {

    public static class Builder {
        /**
         * The extras are dropped here, whereas the SDK sends them with the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, android.os.Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
