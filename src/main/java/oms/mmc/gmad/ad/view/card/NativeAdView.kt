/*
 * Builds the ordered list of native ad providers that the base view will request, and changes that
 * order based on the last clicked ad type. buildRequestList maps each code in requestList to a
 * provider and skips any provider whose code id is null or empty. reverseListIfClicked then flips
 * the list when its first provider has the type that ClickTracker last stored. onAdClick stores
 * each click, so the next build sees it.
 */
package oms.mmc.gmad.ad.view.card

import android.content.Context
import android.util.AttributeSet
import oms.mmc.gmad.ad.view.base.AdProvider
import oms.mmc.gmad.ad.view.base.BaseAdView
import qf.FacebookAd
import qf.GoogleAd
import qf.MaxNativeAd
import yf.AdLog
import yf.ClickTracker

/**
 * 原生广告
 */
class NativeAdView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : BaseAdView(context, attrs, defStyle), AdProvider.AdProviderListener {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    override fun buildRequestList() {
        // 根据requestList 生成mRequestAdList
        mRequestAdList = arrayListOf()
        for (i in requestList) {
            // Each entry is converted with toInt: 10, 11 and 13 select the Google, Facebook and
            // Max providers, and any value without a branch adds nothing.
            when (i.toInt()) {
                10 -> {
                    if (!mGoogleCodeId.isNullOrEmpty()) {
                        mRequestAdList?.add(GoogleAd(context, mGoogleCodeId!!))
                    }
                }

                11 -> {
                    if (!mFacebookCodeId.isNullOrEmpty()) {
                        mRequestAdList?.add(FacebookAd(context, mFacebookCodeId!!))
                    }
                }

                12 -> {
                    // 穿山甲广告暂不添加
                    mPangleCodeId
                }

                13 -> {
                    if (!mMaxCodeId.isNullOrEmpty()) {
                        mRequestAdList?.add(MaxNativeAd(context, mMaxCodeId!!))
                    }
                }
            }
        }
        reverseListIfClicked()
        log("requestList==" + mRequestAdList?.toTypedArray()?.contentToString())
    }

    /**
     * Example: with [Google, Max] and a stored Google click type, the list becomes [Max, Google].
     * With a stored Max type it stays unchanged, and an empty list is left alone because first is
     * null.
     */
    fun reverseListIfClicked() {
        // 上次点击的广告类型排在首位时反转列表
        val clickType = ClickTracker.getClickedAdType(context)
        // -1 from ClickTracker means no click type is stored, so the order is kept.
        if (clickType != -1) {
            val first = mRequestAdList?.takeIf { it.isNotEmpty() }?.get(0)
            if (first?.adType == clickType) {
                mRequestAdList?.reverse()
                AdLog.debug(TAG, "reverse list because clicked")
            }
        }
    }

    override fun onAdClick(adInfo: AdProvider) {
        super.onAdClick(adInfo)
        // Runs after super so the base click handling happens first, and the stored type only
        // affects later buildRequestList calls.
        ClickTracker.recordClick(context, adInfo.adType)
    }
}
