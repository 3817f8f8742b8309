/*
 * Loads Google native ads for one unit and binds them into a single NativeAdView. show() returns
 * early while an ad is held. Otherwise it builds an AdLoader whose native-ad callback destroys the
 * previous ad, keeps the new one, marks the slot loaded and notifies the listener. The ad is bound
 * into the view only when showOnLoad is off or a refresh is pending, and that binding clears the
 * refresh flag. load() empties the slot so the next show() requests again. AdListener events are
 * forwarded: impressions as onAdShow, clicks as onAdClick and failures as onAdLoadFailed.
 */
package app.ads.nativead

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

import app.ad.util.AdLogger

import oms.mmc.gmad.R

/**
 * Native ad slot. The layout is inflated once, and each ad that arrives from show() is bound into
 * that same adView.
 */
class NativeAdProvider(private val context: Context, private val nativeUnitId: String) : NativeAdSlot() {
    /**
     * Null before the first ad arrives and after load().
     */
    private var nativeAd: NativeAd? = null
    private val adView: NativeAdView
    private val tag = "GM_AD_SDK"

    init {
        // Inflated with a null parent, so it has no layout params until whatever receives it
        // through onLoadAdView attaches it; an empty unit id still throws afterwards.
        adView = LayoutInflater.from(context).inflate(R.layout.gmlib_google_native_ad, null) as NativeAdView
        if (TextUtils.isEmpty(nativeUnitId)) {
            throw NullPointerException("广告单元id为空")
        }
    }

    override fun load() {
        // The previous ad is released and cleared, so the next show() requests a new one.
        this.nativeAd?.destroy()
        this.nativeAd = null
        setLoaded(false)
    }

    /**
     * Type 10 identifies the native provider.
     */
    override fun getAdType(): Int {
        return 10
    }

    override fun show() {
        // Repeated show() calls make no new request until load() clears the loaded flag.
        if (isLoaded()) return

        val builder = AdLoader.Builder(context, nativeUnitId)

        builder.forNativeAd {
            // Release the previously loaded ad before keeping the new one
            this.nativeAd?.destroy()
            this.nativeAd = it
            setLoaded(true)

            listener?.onAdLoaded(this@NativeAdProvider)
            // Example: with showOnLoad true and no refresh pending, only onAdLoaded fires here.
            // With showOnLoad false, or with a refresh pending, the listener gets the view, which
            // is then populated.
            if (!getShowOnLoad() || getRefreshPending()) {
                listener?.onLoadAdView(this@NativeAdProvider, this.adView)
                this.nativeAd?.let { n ->
                    populateAdView(n, this.adView)
                }
                // Cleared so that only the refresh that set it forces a bind.
                setRefreshPending(false)
            }
        }

        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                // Reports the SDK error code with an empty message.
                listener?.onAdLoadFailed(this@NativeAdProvider, getAdType(), error.code, "")
                AdLogger.d(tag, "onAdFailedToLoad")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                AdLogger.d(tag, "onAdLoaded")
            }

            override fun onAdImpression() {
                super.onAdImpression()
                AdLogger.d(tag, "onAdImpression")
                // The SDK's impression event is what counts as the ad being shown.
                listener?.onAdShow(this@NativeAdProvider)
            }

            override fun onAdClosed() {
                super.onAdClosed()
                AdLogger.d(tag, "onAdClosed")
            }

            override fun onAdClicked() {
                super.onAdClicked()
                AdLogger.d(tag, "onAdClicked")
                listener?.onAdClick(this@NativeAdProvider)
            }

            override fun onAdOpened() {
                super.onAdOpened()
                AdLogger.d(tag, "onAdOpened")
            }
        })

        val adOptions = NativeAdOptions.Builder().build()
        builder.withNativeAdOptions(adOptions)
        // Asynchronous; the ad arrives later in the forNativeAd callback.
        builder.build().loadAd(AdRequest.Builder().build())
    }

    /**
     * Each asset view is registered on adView before setNativeAd so the SDK can attribute clicks
     * on it.
     */
    private fun populateAdView(nativeAd: NativeAd, adView: NativeAdView) {
        val mediaView: MediaView = adView.findViewById(R.id.ad_media)
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        adView.setMediaView(mediaView)

        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline

        // A missing body is GONE and collapses its space, while the other missing assets below are
        // INVISIBLE and keep theirs.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.GONE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd)
    }
}
