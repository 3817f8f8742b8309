/*
 * Shows a native ad inside this layout, trying ad sources one at a time until one loads.
 * createRequestList turns the request ids into Facebook or Google native sources and registers
 * this view as each source's listener. loadAds requests only the first source, and onAdLoadFailed
 * moves on to the next one. The listener callbacks put the delivered view into this layout, pass
 * events to mAdViewListener and log analytics events. A click saves the ad type in AdPrefs, and
 * the next createRequestList uses it to reverse the source order.
 */
package oms.mmc.gmad.adview.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.analytics.AnalyticsUtil
import app.ad.info.AdInfo
import app.ads.nativead.FacebookNativeAd
import app.ads.nativead.NativeAdProvider
import app.ads.nativead.NativeAdSlot
import app.ad.util.AdLogger
import app.ad.util.AdPrefs
import oms.mmc.gmad.R
import oms.mmc.gmad.base.BaseAdView

class NativeAdView : BaseAdView, AdInfo.Listener {

    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet,0){}
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr:Int) : super(context, attributeSet, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.NativeAdView)
        // The constructor reads this attribute before loadAds so that createRequestList can pass
        // it to each NativeAdSlot.
        isJustLoadNotShowNow = typedArray.getBoolean(R.styleable.NativeAdView_isJustLoadNotShowNow, false)
        typedArray.recycle()
        if (isAutoLoad()) {
            loadAds()
        }
    }

    var isJustLoadNotShowNow = false

    /**
     * Only the first source is requested here. The later sources are tried one by one from
     * onAdLoadFailed.
     */
    fun loadAds() {
        requestPermissions()
        createRequestList()
        mRequestAdList?.let {
            if (it.isNotEmpty()) requestAd(it[0])
        }
        mAdViewListener?.onStartRequest()
    }

    fun createRequestList() {
        mRequestAdList = mutableListOf()
        for (requestId in getRequestList()) {
            when (requestId) {
                // Id 11 adds a Facebook source and id 10 adds a Google source. Either is added
                // only when its code id is non-null, and any other id is ignored.
                11 -> {
                    mFacebookCodeId?.let {
                        mRequestAdList?.add(FacebookNativeAd(context, it))
                    }
                }
                10 -> {
                    mGoogleCodeId?.let {
                        mRequestAdList?.add(NativeAdProvider(context, it))
                    }
                }
                else -> {}
            }
        }

        //是否上一次点击过广告，有的话将排序倒置
        val lastClickedAdType = AdPrefs.getLastClickAdType(context)
        // A stored value of -1 skips this step. For example, if the list is [Google, Facebook] and
        // the last clicked type matches Google's type, it becomes [Facebook, Google]. With three
        // or more sources, the whole order is flipped, not just the first two.
        if (lastClickedAdType != -1 && mRequestAdList != null && mRequestAdList!!.size > 0) {
            if(mRequestAdList!![0].getAdType() == lastClickedAdType){
                mRequestAdList!!.reverse()
                AdLogger.d(TAG, "reverse list because clicked")
            }
        }

        AdLogger.d(TAG, "requestList==" + mRequestAdList?.toTypedArray()?.contentToString())

        // Listeners are attached after the reordering. setShowOnLoad reaches only the sources that
        // implement NativeAdSlot.
        mRequestAdList?.forEach {
            it.listener = this
            (it as? NativeAdSlot)?.setShowOnLoad(isJustLoadNotShowNow)
        }
    }

    /**
     * Example with two sources: if index 0 fails, index 1 is requested; if index 1 then fails,
     * onAdFailed(2) reports how many sources were tried.
     */
    override fun onAdLoadFailed(adInfo: AdInfo, slotId: Int, errorCode: Int, errMsg: String) {
        AdLogger.d(TAG, "onAdLoadFailed ,errorCode:$errorCode errMsg:$errMsg adInfo = $adInfo")
        if (mRequestAdList != null && mRequestAdList?.isNotEmpty() == true) {
            if (currentRequestIndex == mRequestAdList?.size?.minus(1)) {
                mAdViewListener?.onAdFailed(currentRequestIndex + 1)
            } else {
                currentRequestIndex++
                mRequestAdList?.let {
                    requestAd(it[currentRequestIndex])
                }
            }
        }
    }

    override fun onAdLoaded(adInfo: AdInfo) {
        AnalyticsUtil.logEvent(context , "nativeAd_load_success")
        mAdViewListener?.onLoadSuccess()
    }

    override fun onLoadAdView(adInfo: AdInfo, adView: View) {
        AdLogger.d(TAG, "onLoadAdView ,adInfo = $adInfo")
        // Clearing the layout first keeps at most one ad view attached.
        removeAllViews()
        addView(adView)
        mAdViewListener?.onLoadAdView()
    }

    override fun onAdShow(adInfo: AdInfo) {
        AdLogger.d(TAG, "onAdShow ,adInfo = $adInfo")
        mAdViewListener?.onAdShow(adInfo)
        AnalyticsUtil.logEvent(context , "nativeAd_show")
    }

    override fun onAdClick(adInfo: AdInfo) {
        // The type saved here decides on the next build whether createRequestList reverses the
        // source order.
        AdPrefs.setLastClickAdType(context, adInfo.getAdType())
        mAdViewListener?.onAdClicked(adInfo)
        AnalyticsUtil.logEvent(context , "nativeAd_click")
        AdLogger.d(TAG, "onAdClick ,adInfo = $adInfo")
    }

    override fun onClickClose(adInfo: AdInfo) {
        AdLogger.d(TAG, "onClickClose ,adInfo = $adInfo")
        // The view is hidden, but its child view is kept.
        visibility = GONE
        mAdViewListener?.onCloseAd()
    }
}
