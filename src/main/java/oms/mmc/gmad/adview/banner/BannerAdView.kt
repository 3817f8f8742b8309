/*
 * Hosts a banner ad that tries a chain of ad sources in order until one succeeds. initRequestList
 * turns the configured type list into ad objects for the types that have a code id, and makes this
 * view their listener. startLoad runs once and requests the first entry. Each load failure moves
 * currentRequestIndex to the next entry, until a failure on the last entry is reported to
 * mAdViewListener. A loaded ad view replaces this view's children, and a close hides the whole
 * view.
 */
package oms.mmc.gmad.adview.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View

import java.util.Arrays

import app.ad.info.AdInfo
import app.ad.network.AdMobBannerAd
import app.ad.network.FacebookBannerAd
import app.ad.util.AdLogger

import oms.mmc.gmad.base.BaseAdView

class BannerAdView : BaseAdView, AdInfo.Listener {


    /**
     * 是否已经加载广告数据
     */
    private var loaded = false

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Permissions are requested before any load. Loading starts at construction only when
     * isAutoLoad allows it; otherwise the owner must call startLoad.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        requestPermissions()
        //自动加载广告
        if (isAutoLoad()) {
            startLoad()
        }
    }

    override fun onAdClick(adInfo: AdInfo) {
        AdLogger.d(TAG, "feedAdView , onAdClick ,adInfo = $adInfo")
        mAdViewListener?.onAdClicked(adInfo)
    }

    override fun onClickClose(adInfo: AdInfo) {
        AdLogger.d(TAG, "feedAdView , onClickClose ,adInfo = $adInfo")
        // Hides the whole banner before the listener is told about the close.
        visibility = View.GONE
        mAdViewListener?.onCloseAd()
    }

    override fun onAdLoaded(adInfo: AdInfo) {
    }

    override fun onLoadAdView(adInfo: AdInfo, adView: View) {
        AdLogger.d(TAG, "onLoadAdView ,adInfo = $adInfo")
        // Clears any earlier ad view so only the newest one is shown inside this view.
        removeAllViews()
        addView(adView)
    }

    override fun onAdShow(adInfo: AdInfo) {
        AdLogger.d(TAG, "onAdShow ,adInfo = $adInfo")
        mAdViewListener?.onAdShow(adInfo)
    }

    override fun onAdLoadFailed(adInfo: AdInfo, index: Int, errorCode: Int, errMsg: String) {
        AdLogger.d(TAG, "onAdLoadFailed ,errorCode:$errorCode errMsg:$errMsg adInfo = $adInfo")
        // A failure is ignored when there is no request list or the list is empty.
        val requestAdList = mRequestAdList ?: return
        if (requestAdList.size == 0) {
            return
        }

        // Example: with two entries, a failure at index 0 requests index 1, and a failure at index
        // 1 reports 2, the number of entries tried.
        if (currentRequestIndex == requestAdList.size - 1) {
            //所有广告加载失败，回调给用户---加载失败的index是所有请求的index从1开始
            mAdViewListener?.onAdFailed(currentRequestIndex + 1)
        } else {
            //加载下一个广告
            requestAd(requestAdList[++currentRequestIndex])
        }
    }


    /**
     * 获取FACEBOOK  广告位置id
     */
    fun getFacebookAdPointId(): String? {
        return mFacebookCodeId
    }

    /**
     * 获取GOOGLE  广告位置id
     */
    fun getGoogleAdPointId(): String? {
        return mGoogleCodeId
    }

    /**
     * 初始化请求的广告
     */
    fun initRequestList() {
        // The list is rebuilt on each call. Types other than the two handled below are skipped,
        // and a type whose code id is null adds nothing, so the list can be shorter than
        // getRequestList or empty.
        mRequestAdList = ArrayList()
        for (adType in getRequestList()) {
            when (adType) {
                // Google 横幅广告
                20 -> {
                    if (mGoogleCodeId != null) {
                        mRequestAdList?.add(AdMobBannerAd(context, mGoogleCodeId!!))
                    }
                }
                // Facebook 横幅广告
                21 -> {
                    if (mFacebookCodeId != null) {
                        mRequestAdList?.add(FacebookBannerAd(context, mFacebookCodeId!!))
                    }
                }
            }
        }

        AdLogger.d(TAG, "requestList==" + Arrays.toString(mRequestAdList?.toTypedArray()))
        mRequestAdList?.let {
            // Every ad reports back to this view, which is what lets onAdLoadFailed move along the
            // chain.
            it.forEach { ad ->
                ad.listener = this
            }
        }
    }

    /**
     * 开始加载广告
     */
    fun startLoad() {
        if (loaded) {
            return
        }

        // The flag is set before the list is built, so even a start that finds no ads is not
        // retried by a later call.
        loaded = true

        initRequestList()
        //开始请求广告
        val requestAdList = mRequestAdList ?: return
        if (requestAdList.size <= 0) {
            return
        }

        requestAd(requestAdList[0])
        // The listener hears of the start only after the first request is issued, and only when
        // the list has entries.
        mAdViewListener?.onStartRequest()
    }

}
