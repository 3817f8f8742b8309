/*
 * Loads and shows a Google rewarded video ad for one Activity, as a lifecycle observer whose
 * ON_CREATE starts the first load. showRewardAd plays the cached ad if one is ready. Otherwise it
 * records a pending show, runs pendingShowCallback and opens a loading dialog, and the load
 * callback later calls showPendingAd. After dismissal the listener learns whether a reward was
 * earned, state is reset and a new load starts. Failed loads retry up to the limit, after which a
 * pending show is cancelled and reported through onErrorListener.
 */
package oms.mmc.gmad.video

import android.app.Activity
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.analytics.AnalyticsUtil
import app.ad.dialog.LoadingDialog
import app.ad.util.AdLogger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class GoogleVideoLifeCallback(
    private var activity: Activity,
    private var tag: String,
    /**
     * video ad
     */
    private var adUnitId: String,
    private var onDismissListener: ((rewardEarned: Boolean) -> Unit)?,
    private var onErrorListener: ((String) -> Unit)?,
    private var pendingShowCallback: (() -> Unit)?
) : LifecycleObserver {

    private var rewardedAd: RewardedAd? = null
    private var rewardEarned = false
    private var retryCount = 0
    /**
     * With a limit of 0, one failed load triggers a single retry; a second failure with a show
     * pending reports the error, and retryLoad stops.
     */
    private val maxRetryCount = 0
    private var adShowing = false
    private var loading = false
    /**
     * Set while the user waits for an ad that is still loading; read by showPendingAd and by the
     * failure callback.
     */
    private var showRequested = false
    private var loadingDialog: LoadingDialog? = null


    fun getOnDismissListener() = onDismissListener
    fun getOnErrorListener() = onErrorListener

    fun showPendingAd() {
        if (showRequested) {
            showRewardAd()
            showRequested = false
        }
    }


    fun showRewardAd() {
        AnalyticsUtil.logEvent(activity, "videoAd_request_show")

        rewardedAd?.apply {
            setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d(tag, "Ad was dismissed.")
                    // The listener runs before resetState, so it still sees whether the reward was
                    // earned.
                    getOnDismissListener()?.invoke(rewardEarned)
                    resetState()
                    rewardedAd = loadRewardedAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when ad fails to show.
                    Log.d(tag, "Ad failed to show.")
                    getOnErrorListener()?.invoke(adError.message)
                }

                override fun onAdImpression() {
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(tag, "Ad was dismissed.")
                    // A shown rewarded ad cannot be shown again, so the field is cleared and a
                    // later showRewardAd waits for a new load.
                    rewardedAd = null
                }

            })

            val activityContext: Activity = activity
            val adCallback = object : OnUserEarnedRewardListener {
                override fun onUserEarnedReward(reward: RewardItem) {
                    // Handle the reward.
                    rewardEarned = true
                    Log.d(tag, "User earned the reward.")
                }
            }
            this.show(activityContext, adCallback)
            adShowing = true
            // Closes the dialog left by an earlier pending request once the ad is on screen.
            loadingDialog?.dismiss()
        } ?: run {
            // Show loading dialog
            showRequested = true
            pendingShowCallback?.invoke()
            loadingDialog = LoadingDialog.show(activity) {
                // If no ad is showing when the dialog calls back, the pending show is dropped, so
                // a later load does not pop the ad up.
                if (!adShowing && showRequested) {
                    showRequested = false
                }
            }
            AdLogger.logMessage("The rewarded ad wasn't loaded yet.")
            Log.d(tag, "The rewarded ad wasn't ready yet.")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        initAd()
    }

    fun initAd() {
        //初始化数据
        rewardedAd = loadRewardedAd()

        // analytics
        AnalyticsUtil.logEvent(activity, "videoAd_request_ad")
    }


    /**
     * RewardedAd.load completes asynchronously, so the returned value is whatever the field held
     * at call time; the loaded ad is stored by onAdLoaded instead.
     */
    fun loadRewardedAd(): RewardedAd? {
        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(activity, adUnitId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                showPendingAd()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                error?.apply {
                    this.message?.let { Log.d(tag, it) }
                }
                loading = false
                if (retryCount > maxRetryCount && showRequested) {
                    showRequested = false
                    loadingDialog?.dismiss()
                    getOnErrorListener()?.invoke(error.message)
                }
                retryLoad()
            }
        })


        return rewardedAd
    }

    fun resetState() {
        adShowing = false
        showRequested = false
        rewardEarned = false
        // Zeroing the count gives the next ad cycle its own retry.
        retryCount = 0
    }

    fun retryLoad() {
        if (retryCount > maxRetryCount) return
        rewardedAd = loadRewardedAd()
        retryCount++
    }
}
