/*
 * Wraps a Google Mobile Ads banner behind the BannerAd contract and relays its SDK callbacks to
 * the wrapper's listener. show() builds a fresh standard-size AdView, requests an ad on it and
 * attaches an AdMobBannerListener. load() only destroys the view left from the previous show().
 * The listener holds both the view and this wrapper, so it can hand the loaded view to the caller.
 */
package app.ad.network

import android.content.Context
import app.ad.util.AdLogger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.AdSize

class AdMobBannerAd(
    private val context: Context,
    private val adUnitId: String
) : BannerAd() {
    private val TAG = "GM_AD_SDK"
    private var adView: AdView? = null
    /**
     * Forwards load, failure and click to the wrapper's listener when one is set. Impression, open
     * and close are only logged.
     */
    private class AdMobBannerListener(
        private val view: AdView,
        private val bannerAd: AdMobBannerAd
    ) : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            AdLogger.log(bannerAd.TAG, "onAdLoaded this$bannerAd")
            // Success is reported in two steps, in this order: first onAdLoaded, then onLoadAdView
            // carrying the AdView the caller should place.
            bannerAd.listener?.onAdLoaded(bannerAd)
            bannerAd.listener?.onLoadAdView(bannerAd, view)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            AdLogger.log(bannerAd.TAG, "onAdFailedToLoad errorCode:$error this$bannerAd")
            // Only the numeric error code is forwarded. The message argument is always empty here.
            bannerAd.listener?.onAdLoadFailed(bannerAd, bannerAd.getAdType(), error.code, "")
        }

        override fun onAdImpression() {
            super.onAdImpression()
            AdLogger.log(bannerAd.TAG, "onAdImpression this$bannerAd")
        }

        override fun onAdClicked() {
            super.onAdClicked()
            AdLogger.log(bannerAd.TAG, "onAdClicked this$bannerAd")
            bannerAd.listener?.onAdClick(bannerAd)
        }

        override fun onAdOpened() {
            super.onAdOpened()
            AdLogger.print(bannerAd.TAG, "onAdOpened this$bannerAd")
        }

        override fun onAdClosed() {
            super.onAdClosed()
            AdLogger.log(bannerAd.TAG, "onAdClosed this$bannerAd")
        }
    }

    override fun load() {
        adView?.destroy()
    }

    override fun show() {
        adView = AdView(context)
        adView?.let {
            it.setAdSize(AdSize.BANNER)
            it.adUnitId = adUnitId
            it.loadAd(AdRequest.Builder().build())
            it.adListener = AdMobBannerListener(it, this)
        }
    }

    override fun getAdType(): Int {
        return 20
    }
}
