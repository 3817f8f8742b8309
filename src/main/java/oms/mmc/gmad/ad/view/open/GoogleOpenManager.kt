/*
 * Loads and shows a Google app open ad and reports each step to the AdProvider listener. When the
 * observed lifecycle reaches ON_START, it shows a cached ad if one exists and otherwise starts a
 * load. It tracks the current activity through ActivityLifecycleCallbacks, because show needs an
 * Activity. It keeps the loaded ad with its load time, so a cached ad counts as available for four
 * hours. When an ad is dismissed, it is dropped and the next load starts at once. Load success,
 * failure, display, finish and paid events are all forwarded to the listener.
 */
package oms.mmc.gmad.ad.view.open

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import oms.mmc.app.MMCApplication
import oms.mmc.gmad.ad.view.base.AdProvider
import java.util.Date

class GoogleOpenManager : AdProvider(), LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private var application: MMCApplication? = null
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var currentActivity: Activity? = null
    /**
     * Wall-clock millis of the last successful load; isAdAvailable also needs appOpenAd to be
     * non-null.
     */
    private var loadTime: Long = 0
    private var showOnStart = false
    override val adType: Int
        get() = 30

    /**
     * Creates and returns ad request.
     */
    private fun buildAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Utility method to check if ad was loaded more than n hours ago.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // Example: an ad loaded 3 hours ago gives 10,800,000 ms, which is under 4 × 3,600,000 =
        // 14,400,000, so it still counts as fresh.
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /**
     * Check if ad exists and can be shown.
     */
    private fun isAdAvailable(): Boolean {
        // An ad older than four hours is treated as absent, so loadAd will request a replacement.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    override fun showAd() {
        showAdIfAvailable()
    }

    private fun showAdIfAvailable() {
        // isShowingAd lives in the companion, so while any instance's ad is on screen, no instance
        // shows another.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.")
            val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    // Set the ad reference to null so you don't show the ad a second time.
                    appOpenAd = null
                    isShowingAd = false
                    // Starts fetching the next ad right away. Because appOpenAd was just cleared,
                    // loadAd's availability check cannot skip the request.
                    loadAd()
                    if (listener != null) {
                        listener!!.onAdFinish(this@GoogleOpenManager, true)
                    }
                    Log.d(LOG_TAG, "onAdDismissedFullScreenContent")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    if (listener != null) {
                        listener!!.onAdLoadFailed(this@GoogleOpenManager, adType, adError.code, adError.message)
                    }
                    Log.d(LOG_TAG, "onAdFailedToShowFullScreenContentadError.code:" + adError.code + " adError.message:" + adError.message)
                }

                override fun onAdShowedFullScreenContent() {
                    // The flag is set only once the SDK confirms display, and only dismissal
                    // clears it.
                    isShowingAd = true
                    if (listener != null) {
                        listener!!.onAdShow(this@GoogleOpenManager)
                    }
                    Log.d(LOG_TAG, "onAdShowedFullScreenContent")
                }
            }
            appOpenAd!!.setFullScreenContentCallback(fullScreenContentCallback)
            // Requires an activity that has started and not been destroyed, since currentActivity
            // is set only by the lifecycle callbacks below.
            appOpenAd!!.show(currentActivity!!)
        } else {
            Log.d(LOG_TAG, "Can not show ad.")
            loadAd()
        }
    }

    private fun loadAd() {
        // While a fresh ad is cached, no new request is made, so repeated calls do not replace it.
        if (isAdAvailable()) {
            return
        }
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                // Stamps the time used by the four-hour freshness check.
                loadTime = Date().time
                Log.d(LOG_TAG, "onAdLoaded")
                if (showOnStart) {
                    // 重置状态
                    showOnStart = false
                    showAd()
                }
                listener?.onLoadSuccess(this@GoogleOpenManager)
                // Each paid event is forwarded together with the adapter response info of the ad
                // held at that moment.
                appOpenAd?.setOnPaidEventListener { adValue ->
                    listener?.onAdapterResponse(
                        this@GoogleOpenManager,
                        appOpenAd?.responseInfo?.loadedAdapterResponseInfo,
                        adValue
                    )
                }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.d(LOG_TAG, "onAdFailedToLoad:" + loadAdError.message)
                if (listener != null) {
                    listener!!.onAdLoadFailed(
                        this@GoogleOpenManager,
                        adType,
                        loadAdError.code,
                        loadAdError.message
                    )
                }
            }
        }
        val request = buildAdRequest()
        // Results arrive on loadCallback. The unit id comes from the companion, so every instance
        // uses the same one.
        AppOpenAd.load(application, AD_UNIT_ID, request, loadCallback as AppOpenAd.AppOpenAdLoadCallback)
        Log.d(LOG_TAG, "AD_UNIT_ID" + AD_UNIT_ID)
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Compares by identity, so destroying a background activity does not clear the one now in
        // front.
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Goes through showAd, so coming to the foreground either shows a fresh cached ad or
        // starts a load for a later start.
        showAd()
        Log.d(LOG_TAG, "onStart")
    }

    /**
     * State here is shared by every GoogleOpenManager instance.
     */
    companion object {
        /**
         * Tag for logging
         */
        private const val LOG_TAG = "GoogleOpenManager"

        private var AD_UNIT_ID: String = ""
        /**
         * Keep track of if an ad is currently showing.
         */
        private var isShowingAd = false
    }
}
