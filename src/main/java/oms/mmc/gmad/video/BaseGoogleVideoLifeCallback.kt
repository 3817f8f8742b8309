/*
 * Drives a rewarded video ad through loading, retrying, showing and reloading with the Google
 * Mobile Ads AdRequest, while subclasses supply the real load, show and full-screen callback calls
 * for ad type T. createAndLoadRewardedAd picks the next ad unit id and passes success to
 * handleAdLoaded and failure to handleLoadAdError. These share the loading, loaded, showPending,
 * giveUp and retryCount flags. A loaded ad is kept in ad and shown at once when showPending is
 * set, or later through showWhenReady. activity and adUnitIds must be assigned before the first
 * load.
 */
package oms.mmc.gmad.video

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import f5.k_2
import f5.l_2
import f5.p_2
import w5.b_2

abstract class BaseGoogleVideoLifeCallback<T> {

    /**
     * Read only when debugEnabled is true, so it may stay unassigned otherwise.
     */
    lateinit var logTag: String

    /**
     * Passed to the subclass load and show calls and used for debug toasts, so it must be set
     * before any load.
     */
    lateinit var activity: Activity

    /**
     * Tried in turn by nextAdUnitId and must be non-empty before the first load.
     */
    lateinit var adUnitIds: Array<String>

    var rewardListener: ((b_2) -> Unit)? = null

    var errorListener: ((String) -> Unit)? = null

    var invalidAdIdListener: ((String) -> Unit)? = null

    var debugEnabled: Boolean = false

    /**
     * 开始加载广告
     */
    private var loading: Boolean = false

    /**
     * Position of the next id in adUnitIds; it wraps back to 0 once it passes the end.
     */
    private var adUnitIndex: Int = 0

    /**
     * 广告加载完成
     */
    var loaded: Boolean = false

    /**
     * 广告加载完成后立即展示
     */
    var showPending: Boolean = false

    /**
     * 已放弃加载广告
     */
    var giveUp: Boolean = false

    /**
     * Counts retries after recoverable load errors; resetState sets it back to 0.
     */
    var retryCount = 0

    /**
     * 广告
     */
    var ad: T? = null

    /**
     * 对话框已经显示
     */
    var dialogShown: Boolean = false

    // ~ Funcs ---------------------------------------------------------------------------------------------------------

    fun onCleanup() {}

    /**
     * 初始化并开始加载广告
     */
    fun createAndLoadRewardedAd() {
        // A second request is not started while one is still in flight, so retries and reloads
        // cannot overlap.
        if (loading) {
            return
        }
        loading = true
        val adUnitId = nextAdUnitId()
        log("Start to load ad unit id($adUnitId).")
        val request = AdRequest
                .Builder()
                .build()
        loadRewardedAd(activity, adUnitId, request,
                { rewardedAd -> handleAdLoaded(rewardedAd) },
                { adError -> handleLoadAdError(adError) })
    }

    /**
     * With two ids, calls return ids[0] and then ids[1]; the index is then 2, which wraps to 0, so
     * the third call returns ids[0] again.
     */
    private fun nextAdUnitId(): String {
        if (adUnitIds.isEmpty()) {
            throw IllegalArgumentException("Ad unit id is not null")
        }
        if (adUnitIndex >= adUnitIds.size) {
            adUnitIndex = 0
        }
        return adUnitIds[adUnitIndex++]
    }

    open fun handleAdLoaded(rewardedAd: T) {
        // A result that arrives after the load was abandoned is thrown away, and all flags go back
        // to idle instead of the ad being kept.
        if (giveUp) {
            resetState()
            return
        }
        log("Ad loaded.")
        loading = false
        loaded = true
        // The callback is attached before the ad is stored or shown, so the show calls see it.
        setFullScreenCallback(rewardedAd, object : k_2() {

            override fun d() {
                log("Ad Impression.")
            }

            override fun e() {
                log("Ad was showed.")
                // Drops the stored reference; a new ad comes only from a later load.
                ad = null
            }

            override fun b() {
                log("Ad was dismissed.")
                // Flags are cleared first, and then the next ad is loaded so one is ready for a
                // later show.
                resetState()
                // 重新获取下一个广告
                createAndLoadRewardedAd()

                onCleanup()
            }

            override fun c(adError: f5.b_2) {
                log("Ad failed to show.")
                // Uses a fixed message when the error text is null.
                errorListener?.invoke(adError.c() ?: "加载广告失败")
            }
        })
        ad = rewardedAd
        // A show that was requested before loading finished runs here.
        if (showPending) {
            showWhenReady(rewardedAd)
        }
    }

    open fun handleLoadAdError(loadAdError: l_2?) {
        if (giveUp) {
            resetState()
            return
        }
        loading = false
        loaded = false
        // Error codes 0 and 1 give up at once without retrying. Any other error, or a null error,
        // is retried.
        if (loadAdError != null && loadAdError.a() == 0) {
            log("An invalid response was received from the ad server.")
            giveUp = true
            showToast("从广告服务器收到无效的响应，请检查后再试。")
            errorListener?.invoke(loadAdError.c())
            onCleanup()
        } else if (loadAdError != null && loadAdError.a() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
            log("Please check your ad unit id again.")
            giveUp = true
            showToast("无效广告ID，请检查后再试")
            invalidAdIdListener?.invoke("无效广告ID，请检查后再试")
            errorListener?.invoke(loadAdError.c())
            onCleanup()
        } else {
            // Logs the error text when there is any.
            loadAdError?.c()?.let { log(it) }
            retryLoad()
        }
    }

    fun showWhenReady(ad: T) {
        // Cleared before showing so a later load does not trigger a second show.
        showPending = false
        onCleanup()
        showRewardedAd(ad, activity, p_2 {
            rewardListener?.invoke(it)
            log("User earned the reward.")
        })
    }

    // ~ 内部抽象方法 ----------------------------------------------------------------------------------------------------

    abstract fun loadRewardedAd(activity: Context,
                                adUnitId: String,
                                adRequest: AdRequest,
                                onAdLoadedListener: (T) -> Unit,
                                onAdFailed: (l_2) -> Unit)

    abstract fun showRewardedAd(rewardedAd: T,
                                activity: Activity,
                                onUserEarnedRewardListener: p_2)

    abstract fun setFullScreenCallback(rewardedAd: T,
                                       fullScreenContentCallback: k_2)

    // ~ Tools ---------------------------------------------------------------------------------------------------------

    private fun log(msg: String) {
        if (debugEnabled) {
            Log.d(logTag, msg)
        }
    }

    private fun showToast(msg: String) {
        if (debugEnabled) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns every flag to its idle value; the ad field itself is left unchanged.
     */
    private fun resetState() {
        loading = false
        dialogShown = false
        showPending = false
        loaded = false
        giveUp = false
        retryCount = 0
        onCleanup()
    }

    private fun retryLoad() {
        // Starting from 0, the first two recoverable failures raise the count to 1 and 2 and load
        // again, so at most three loads are made. The third failure sets giveUp, so the next load
        // result is discarded and resets the state.
        if (retryCount >= 2) {
            onCleanup()
            giveUp = true
            return
        }
        retryCount++
        log("Retry load ad, retry count = $retryCount.")
        createAndLoadRewardedAd()
    }

    companion object

}
