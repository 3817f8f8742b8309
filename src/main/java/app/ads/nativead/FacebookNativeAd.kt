/*
 * Loads an Audience Network native ad and renders it into an inflated layout, with the timing set
 * by the NativeAdSlot flags. show() starts a request unless an ad has already loaded. onAdLoaded
 * marks the slot loaded and renders at once, unless showOnLoad is set and no render was requested.
 * renderAd() binds the ad to the layout, or, while the ad is still loading, sets refreshPending so
 * onAdLoaded renders it later. load() releases the current ad and clears the loaded flag, so the
 * next show() fetches again.
 */
package app.ads.nativead

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ad.util.AdLogger
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import oms.mmc.gmad.R

class FacebookNativeAd(
    private val context: Context,
    private val placementId: String
) : NativeAdSlot() {
    private val tag = FacebookNativeAd::class.java.simpleName

    private var nativeAd: NativeAd? = null
    /**
     * Inflated once per instance at construction, before the init check runs, and reused for every
     * render.
     */
    private val adLayout: NativeAdLayout =
        LayoutInflater.from(context).inflate(R.layout.gmlib_facebok_native_ad, null) as NativeAdLayout


    init {
        // A null or empty placement id fails construction with NullPointerException.
        if (TextUtils.isEmpty(placementId)) throw NullPointerException("广告单元id为空")
    }


    override fun load() {
        super.load()
        //  释放之前的广告
        (nativeAd as NativeAdBase?)?.destroy()
        nativeAd = null
        setLoaded(false)
    }

    override fun show() {
        // A loaded ad is not fetched again; call load() first to release it and clear the flag.
        if (isLoaded())
            return

        nativeAd = NativeAd(context, placementId)
        nativeAd?.loadAd(nativeAd?.buildLoadAdConfig()?.withAdListener(object : NativeAdListener {
            override fun onAdLoaded(ad: Ad?) {
                AdLogger.print(tag, "onAdLoaded")
                setLoaded(true)
                listener?.onAdLoaded(this@FacebookNativeAd)

                // 无需延后展示，或正在等待刷新时，立即展示
                if (!getShowOnLoad() || getRefreshPending()) {
                    renderAd()
                    setRefreshPending(false)
                }

            }

            override fun onMediaDownloaded(ad: Ad?) {
                AdLogger.print(tag, "onMediaDownloaded")
            }

            override fun onError(ad: Ad?, error: AdError?) {
                AdLogger.print(tag, "onError errorCode:${error?.errorCode} errorMessage:${error?.errorMessage}")
                // The loaded flag stays false, so a later show() issues a new request.
                listener?.onAdLoadFailed(
                    this@FacebookNativeAd,
                    getAdType(),
                    error?.errorCode ?: 0,
                    error?.errorMessage ?: ""
                )
            }

            override fun onAdClicked(ad: Ad?) {
                listener?.onAdClick(this@FacebookNativeAd)
                AdLogger.print(tag, "onAdClicked")
            }

            override fun onLoggingImpression(ad: Ad?) {
                AdLogger.print(tag, "onLoggingImpression")
            }
        })?.build())


    }

    // 渲染广告，未加载完成时标记为等待刷新
    fun renderAd() {
        (nativeAd as NativeAdBase?)?.let {
            // 广告，需要展示，状态没加载，更新渲染
            if (!it.isAdLoaded) {
                // Called before the SDK finished loading, so onAdLoaded will render later.
                // Nothing is rendered until then.
                setRefreshPending(true)
                return
            }

            //广告加载完成 失效
            if (it.isAdInvalidated)
                // An invalidated ad is dropped silently: nothing is bound and the listener is not
                // told.
                return

            //渲染ui
            val adView = adLayout.findViewById<RelativeLayout>(R.id.native_ad_container)
            adView.visibility = View.VISIBLE

            //绑定view数据
            bindViews(adView)
            // The whole NativeAdLayout, not just the container, is handed to the caller to attach.
            listener?.onLoadAdView(this, adLayout)
        }
    }

    fun bindViews(adView: View) {
        nativeAd?.apply {
            // Drops the views registered by an earlier bind before this bind registers them again.
            unregisterView()


            val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(context, nativeAd, adLayout)
            // Emptied first so repeated renders keep a single AdOptionsView at index 0.
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)

            val nativeAdIcon = adView.findViewById<MediaView>(R.id.native_ad_icon)
            val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
            val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
            val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
            val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
            val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
            val nativeAdCallToAction = adView.findViewById<TextView>(R.id.native_ad_call_to_action)

            nativeAdTitle.text = getAdvertiserName()
            nativeAdBody.text = getAdBodyText()
            nativeAdSocialContext.text = getAdSocialContext()
            // INVISIBLE rather than GONE, so the button keeps its space when there is no call to
            // action.
            nativeAdCallToAction.visibility = if (hasCallToAction()) View.VISIBLE else View.INVISIBLE
            nativeAdCallToAction.text = getAdCallToAction()
            sponsoredLabel.text = getSponsoredTranslation()

            // 创建可点击视图列表
            val clickableViews: MutableList<View> = java.util.ArrayList()
            // The icon is left out of this list; it is passed separately as the icon view below.
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)
            clickableViews.add(nativeAdMedia)
            clickableViews.add(nativeAdSocialContext)
            clickableViews.add(nativeAdBody)
            clickableViews.add(sponsoredLabel)

            // 注册需要点击的视图
            registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews)
            listener?.onAdShow(this@FacebookNativeAd)

        }


    }

    override fun getAdType(): Int {
        return 11
    }
}
