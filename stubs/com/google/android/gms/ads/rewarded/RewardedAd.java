package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.PlaceholderAds;

/**
 * Stand-in for Google Mobile Ads' RewardedAd: shows a full-screen placeholder; the "video" counts
 * as watched at once, so the reward (1 "reward") is earned, and a tap closes it.
 */
public class RewardedAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback) {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = PlaceholderAds.check(adUnitId);
                if (error != null) {
                    loadCallback.onAdFailedToLoad(error);
                } else {
                    loadCallback.onAdLoaded(new RewardedAd(adUnitId));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * In this stub the reward (amount 1, type "reward") is posted as soon as the ad is shown,
     * before any dismissal; the real RewardedAd reports it only when the user has earned it.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        PlaceholderAds.showFullScreen(activity, adUnitId, callback, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "reward";
                    }
                });
            }
        });
    }
}
