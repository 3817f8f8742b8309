/*
 * Loads com.facebook.ads interstitials for one placement id and forwards their events to the
 * shared listener. Each show() builds a fresh InterstitialAd and attaches the listener through its
 * load config, then starts loading. When showOnLoad is set, the ad is displayed as soon as it
 * loads, provided the SDK reports it loaded and the Activity is not finishing. With showOnLoad
 * false, nothing here displays it. load() destroys the current instance.
 */
package app.ads.fullscreen

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

import app.ad.util.AdLogger

class InterstitialAdProvider(
        private val context: Context,
        private val adUnitId: String,
        private val showOnLoad: Boolean
) : AdProvider() {

    /**
     * Replaced by a new instance on every show().
     */
    private var interstitialAd: InterstitialAd? = null
    private val tag = InterstitialAdProvider::class.java.simpleName

    init {
        if (TextUtils.isEmpty(adUnitId)) {
            throw NullPointerException("广告单元id为空")
        }
    }

    /**
     * Destroys the held ad but keeps the reference. show() overwrites it with a new instance.
     */
    override fun load() {
        super.load()
        interstitialAd?.destroy()
    }

    override fun show() {
        // The earlier instance is overwritten without destroy(); only load() releases it.
        interstitialAd = InterstitialAd(context, adUnitId)
        interstitialAd?.let {
            val loadAdConfig = it.buildLoadAdConfig()
                    .withAdListener(object : InterstitialAdListener {
                        override fun onInterstitialDisplayed(ad: Ad?) {
                            AdLogger.log(tag, "onInterstitialDisplayed")
                            listener?.onAdShow(this@InterstitialAdProvider)
                        }

                        override fun onAdClicked(ad: Ad?) {
                            listener?.onAdClick(this@InterstitialAdProvider)
                            AdLogger.log(tag, "onAdClicked")
                        }

                        // With a null error, the listener receives code 0 and an empty message.
                        override fun onError(ad: Ad?, e: AdError?) {
                            listener?.onAdLoadFailed(this@InterstitialAdProvider, getAdType(), e?.errorCode
                                    ?: 0, e?.errorMessage ?: "")
                            AdLogger.log(tag, "onError errorCode:${e?.errorCode} errorMessage:${e?.errorMessage}")
                        }

                        override fun onLoggingImpression(ad: Ad?) {
                            AdLogger.log(tag, "onLoggingImpression")
                        }

                        override fun onInterstitialDismissed(ad: Ad?) {
                            // Dismissal is reported to the listener as onClickClose.
                            listener?.onClickClose(this@InterstitialAdProvider)
                            AdLogger.log(tag, "onInterstitialDismissed")
                        }

                        override fun onAdLoaded(ad: Ad?) {
                            AdLogger.log(tag, "onAdLoaded")
                            listener?.onAdLoaded(this@InterstitialAdProvider)
                            if (showOnLoad) {
                                // Re-reads the field, since a later show() may have replaced the
                                // instance; the cast requires an Activity context.
                                if (interstitialAd != null && interstitialAd?.isAdLoaded == true && !(context as Activity).isFinishing) {
                                    interstitialAd?.show()
                                }
                            }
                        }

                    })
                    .build()
            it.loadAd(loadAdConfig)
        }
    }

    /**
     * Type 1 identifies this provider.
     */
    override fun getAdType(): Int {
        return 1
    }
}
