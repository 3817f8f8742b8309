/*
 * Wraps an Audience Network banner behind the BannerAd contract. show() creates a 50-dp-high
 * AdView and passes a FacebookBannerListener inside the load config, so the callbacks go out with
 * the request. load() only destroys the previous view. The listener forwards load, failure and
 * click to the wrapper's listener and only logs impressions.
 */
package app.ad.network

import android.content.Context
import app.ad.util.AdLogger
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

class FacebookBannerAd(
    private val context: Context,
    private val adUnitId: String
) : BannerAd() {
    private var adView: AdView? = null

    private class FacebookBannerListener(
        private val view: AdView,
        private val bannerAd: FacebookBannerAd
    ) : AdListener {
        override fun onAdLoaded(ad: Ad?) {
            AdLogger.log("FacebookBannerView", "onAdLoaded")
            bannerAd.listener?.onAdLoaded(bannerAd)
            bannerAd.listener?.onLoadAdView(bannerAd, view)
        }

        override fun onError(ad: Ad?, error: AdError?) {
            AdLogger.log("FacebookBannerView", "onAdFailedToLoad errorCode:${error?.errorCode} errorMessage:${error?.errorMessage}")
            // When the SDK passes no error object, the failure is reported with code 0 and an
            // empty message.
            bannerAd.listener?.onAdLoadFailed(bannerAd, bannerAd.getAdType(), error?.errorCode ?: 0, error?.errorMessage ?: "")
        }

        override fun onAdClicked(ad: Ad?) {
            AdLogger.log("FacebookBannerView", "onAdClicked")
            bannerAd.listener?.onAdClick(bannerAd)
        }

        override fun onLoggingImpression(ad: Ad?) {
            AdLogger.log("FacebookBannerView", "onLoggingImpression")
        }
    }

    override fun load() {
        adView?.destroy()
    }

    override fun show() {
        adView = AdView(context, adUnitId, AdSize.BANNER_HEIGHT_50)
        // adView was assigned on the previous line, so both !! reads take that new view.
        adView?.loadAd(
            adView!!.buildLoadAdConfig()
                .withAdListener(FacebookBannerListener(adView!!, this))
                .build()
        )
    }

    override fun getAdType(): Int {
        return 21
    }
}
