/*
 * Requests and displays Google Mobile Ads interstitials for one ad unit. show() only starts an
 * asynchronous load. The load callback stores the ad and reports to the shared listener, and it
 * displays the ad at once when showOnLoad is set and the Activity is not finishing. Otherwise a
 * caller must invoke showAd() after onAdLoaded. showAd() attaches a content callback that clears
 * the stored ad when the ad is dismissed or fails to show, so each loaded ad is presented at most
 * once. The context is cast to Activity whenever an ad is displayed.
 */
package app.ads.fullscreen

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import app.ad.util.AdLogger

class FullScreenAdProvider(
        private val context: Context,
        private val adUnitId: String,
        private val showOnLoad: Boolean, nonPersonalizedAdsEnabled: Boolean = false
) : AdProvider() {

    /**
     * Set only by the load callback and cleared by load(), a failed load, dismissal or a failed
     * show; null means showAd() has nothing to present.
     */
    private var fullScreenAd: InterstitialAd? = null
    private val nonPersonalizedAds: Boolean = nonPersonalizedAdsEnabled
    private val tag = "GoogleFullScreenAd"
    /**
     * True only between a successful load and the next failure or dismissal.
     */
    private var adReady: Boolean = false

    /**
     * TextUtils.isEmpty rejects an empty id before any request can be built.
     */
    init {
        if (TextUtils.isEmpty(adUnitId)) {
            throw NullPointerException("广告单元id为空")
        }
    }

    /**
     * Only drops the held ad; no request is made until show().
     */
    override fun load() {
        super.load()
        fullScreenAd = null
    }

    override fun show() {
        val requestBuilder = AdRequest.Builder()
        // The "npa" = "1" extras bundle on the AdMob adapter asks for non-personalized ads.
        if (nonPersonalizedAds) {
            val extras = Bundle()
            extras.putString("npa", "1")
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        // Loading is asynchronous, so fullScreenAd is still unchanged when this call returns.
        InterstitialAd.load(context, adUnitId, requestBuilder.build(), object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                Log.d(tag, adError.message)
                fullScreenAd = null
                adReady = false
                // Passes the SDK error code with an empty message; the SDK's message text is only
                // logged.
                listener?.onAdLoadFailed(this@FullScreenAdProvider, getAdType(), adError.code, "")
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                super.onAdLoaded(ad)
                fullScreenAd = ad
                adReady = true
                AdLogger.d("GM_AD_SDK", "Banner adapter class name: ${fullScreenAd?.responseInfo?.mediationAdapterClassName}")
                listener?.onAdLoaded(this@FullScreenAdProvider)
                // Requires the context to be an Activity; with showOnLoad false the ad waits for
                // an explicit showAd().
                if (showOnLoad && !(context as Activity).isFinishing) {
                    showAd()
                }
            }
        })
        if (fullScreenAd == null) {
        } else {

        }
    }

    /**
     * Presents the stored ad, or shows a toast when none has loaded yet.
     */
    fun showAd() {
        if (fullScreenAd != null) {
            // The callback is attached before show() so that events from this presentation reach
            // it.
            fullScreenAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(tag, "Ad was dismissed.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    fullScreenAd = null
                    adReady = false
                    // Only dismissal is reported as onClickClose; a failed show is logged and
                    // clears state without notifying the listener.
                    listener?.onClickClose(this@FullScreenAdProvider)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(tag, "Ad failed to show.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    fullScreenAd = null
                    adReady = false
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(tag, "Ad showed fullscreen content.")
                    listener?.onAdShow(this@FullScreenAdProvider)
                }
            })
            fullScreenAd?.show(this.context as Activity)
        } else {
            Toast.makeText(this.context, "Ad wasn\'t loaded.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Type 0 distinguishes this provider from the interstitial (1) and native (10) providers.
     */
    override fun getAdType(): Int {
        return 0
    }

}
