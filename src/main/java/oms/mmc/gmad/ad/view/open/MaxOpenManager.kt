/*
 * Wraps an AppLovin MAX app open ad as an AdProvider and also serves as its MaxAdListener. When
 * the observed lifecycle reaches ON_START, or when showAd is called, showOrLoadAd shows the ad if
 * it is ready and otherwise starts a load. It does nothing until the SDK is initialized. Load
 * results go to the AdProvider listener. Hiding or a display failure starts the next load, so an
 * ad is ready for a later start.
 */
package oms.mmc.gmad.ad.view.open

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinSdk
import oms.mmc.gmad.ad.view.base.AdProvider
import yf.AdLog

class MaxOpenManager : AdProvider(), LifecycleObserver, MaxAdListener {
    private lateinit var appOpenAd: MaxAppOpenAd
    private lateinit var context: Context
    private var logTag: String? = null
    override val adType: Int
        get() = 31

    override fun showAd() {
        showOrLoadAd()
    }

    fun showOrLoadAd() {
        // Reading appOpenAd throws if it was never created
        appOpenAd
        // Make sure SDK is initialized
        if (!AppLovinSdk.getInstance(context).isInitialized) {
            // Returns before any show or load, so a call before SDK initialization has no effect
            // and the next call tries again.
            return
        }
        // A ready ad is shown. Otherwise this call only loads, and the ad is shown on a later
        // call, not when loading completes, because onAdLoaded does not show it.
        if (appOpenAd.isReady) {
            appOpenAd.showAd("YOUR_TEST_PLACEMENT_HERE")
        } else {
            // Load an ad
            appOpenAd.loadAd()
        }
    }

    override fun onAdLoaded(ad: MaxAd) {
        if (listener != null) {
            listener!!.onLoadSuccess(this)
        }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        AdLog.debug(logTag, "errorCode" + error.code + "  errorMessage:" + error.message)
        if (listener != null) {
            listener!!.onAdLoadFailed(this, adType, error.code, error.message)
        }
    }

    /**
     * Display and click are only logged; the AdProvider listener gets no show or click events from
     * this class.
     */
    override fun onAdDisplayed(ad: MaxAd) {
        AdLog.debug(logTag, "onAdDisplayed")
    }

    override fun onAdHidden(ad: MaxAd) {
        // Load the next ad when the previous ad is hidden
        appOpenAd.loadAd()
        AdLog.debug(logTag, "onAdHidden")
    }

    override fun onAdClicked(ad: MaxAd) {
        AdLog.debug(logTag, "onAdClicked")
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // Reloads after a failed display so the next showOrLoadAd can find a ready ad.
        appOpenAd.loadAd()
        AdLog.debug(logTag, "errorCode" + error.code + "  errorMessage:" + error.message)
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        showOrLoadAd()
        AdLog.debug(logTag, "onStart")
    }
}
