package oms.mmc.gmad.video

import android.app.Activity
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.analytics.AnalyticsUtil
import app.ad.dialog.LoadingDialog
import app.ad.util.AdLogger
import e.g.b.c.a.e0.b_2
import e.g.b.c.a.e0.c_2
import e.g.b.c.a.j_2
import e.g.b.c.a.k_2
import e.g.b.c.a.p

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

    private var rewardedAd: b_2? = null
    private var rewardEarned = false
    private var retryCount = 0
    /**
     * With the check in retryLoad, zero allows exactly one reload after a failed load until
     * resetState clears the count.
     */
    private val maxRetryCount = 0
    private var adShowing = false
    private var loading = false
    private var showRequested = false
    private var loadingDialog: LoadingDialog? = null


    fun getOnDismissListener() = onDismissListener
    fun getOnErrorListener() = onErrorListener

    fun showPendingAd() {
        // Runs when a load succeeds: shows an ad the user asked for while none was loaded.
        if (showRequested) {
            showRewardAd()
            showRequested = false
        }
    }


    fun showRewardAd() {
        AnalyticsUtil.logEvent(activity, "videoAd_request_show")

        rewardedAd?.apply {
            b(object : j_2() {
                override fun a() {
                    // Called when ad is dismissed.
                    Log.d(tag, "Ad was dismissed.")
                    getOnDismissListener()?.invoke(rewardEarned)
                    // Reset after the listener has read rewardEarned, so the next ad starts with a
                    // clean reward flag and retry count.
                    resetState()
                    rewardedAd = loadRewardedAd()
                }

                override fun b(adError: e.g.b.c.a.a_2?) {
                    // Called when ad fails to show.
                    Log.d(tag, "Ad failed to show.")
                    getOnErrorListener()?.invoke(adError!!.c())
                }

                override fun c() {
                }

                override fun d() {
                    Log.d(tag, "Ad was dismissed.")
                    // Clearing the held ad sends the next showRewardAd down the loading-dialog
                    // path.
                    rewardedAd = null
                }

            })

            val activityContext: Activity = activity
            val adCallback = object : p {
                override fun c(reward: e.g.b.c.a.e0.a_2) {
                    // Handle the reward.
                    rewardEarned = true
                    Log.d(tag, "User earned the reward.")
                }
            }
            this.c(activityContext, adCallback)
            // Set before the dialog is dismissed so its dismiss callback does not cancel the
            // request.
            adShowing = true
            loadingDialog?.dismiss()
        } ?: run {
            // Show loading dialog
            showRequested = true
            pendingShowCallback?.invoke()
            loadingDialog = LoadingDialog.show(activity) {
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


    fun loadRewardedAd(): b_2? {
        val adRequest = e.g.b.c.a.e_2.a_2().c()

        b_2.a(activity, adUnitId, adRequest, object : c_2() {
            override fun b(ad: b_2) {
                rewardedAd = ad
                showPendingAd()
            }

            override fun a(error: k_2?) {
                error?.apply {
                    this.c()?.let { Log.d(tag, it) }
                }
                loading = false
                retryLoad()
            }
        })


        // The load callback assigns rewardedAd itself; this returns the field as it stands at
        // return time.
        return rewardedAd
    }

    fun resetState() {
        adShowing = false
        showRequested = false
        rewardEarned = false
        retryCount = 0
    }

    fun retryLoad() {
        if (retryCount > maxRetryCount) return
        rewardedAd = loadRewardedAd()
        retryCount++
    }
}
