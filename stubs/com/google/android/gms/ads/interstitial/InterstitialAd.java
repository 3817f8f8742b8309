package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.PlaceholderAds;
import com.google.android.gms.ads.ResponseInfo;

/** Stand-in for Google Mobile Ads' InterstitialAd: shows a full-screen placeholder until tapped. */
public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The request is ignored; a blank unit id fails.
     */
    public static void load(Context context, final String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = PlaceholderAds.check(adUnitId);
                if (error != null) {
                    loadCallback.onAdFailedToLoad(error);
                } else {
                    loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /**
     * Shows a tap-to-close placeholder dialog instead of a network ad.
     */
    public void show(Activity activity) {
        PlaceholderAds.showFullScreen(activity, adUnitId, callback, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
