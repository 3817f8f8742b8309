/*
 * Builds full-screen ad providers from requestList and, when used as a splash, runs a timeout that
 * closes the current activity if the ad stays up too long. onAdShow sets the shared isAdShowing
 * flag and, for a splash view, posts mHideRunnable after timeout ms. A click cancels that timeout,
 * and a close before it fires reports onAllRequestsFailed to the listeners. When the runnable
 * fires, it finishes the current activity and sets timedOut; 500 ms later it notifies the
 * listeners and destroys the ads. destroyAds also cancels the runnable and clears the flags.
 */
package oms.mmc.gmad.ad.view.fullscreen

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import oms.mmc.gmad.ActivityRecordManager
import oms.mmc.gmad.ad.view.base.AdProvider
import oms.mmc.gmad.ad.view.base.BaseAdView
import rf.FacebookFullScreenAd
import rf.GoogleFullScreenAd
import rf.MaxFullScreenAd

class FullScreenAdView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : BaseAdView(context, attrs, defStyle) {
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    override fun buildRequestList() {
        // 根据requestList 生成mRequestAdList
        mRequestAdList = arrayListOf()
        for (i in requestList) {
            // Codes 0, 1 and 3 select Google, Facebook and Max providers, and other codes add
            // nothing. The Max provider requires the view's context to be an Activity, because of
            // the cast.
            when (i.toInt()) {
                0 -> {
                    if (!mGoogleCodeId.isNullOrEmpty()) {
                        mRequestAdList?.add(GoogleFullScreenAd(context, mGoogleCodeId!!))
                    }
                }

                1 -> {
                    if (!mFacebookCodeId.isNullOrEmpty()) {
                        mRequestAdList?.add(FacebookFullScreenAd(context, mFacebookCodeId!!))
                    }
                }

                3 -> {
                    if (!mMaxCodeId.isNullOrEmpty()) {
                        mRequestAdList?.add(MaxFullScreenAd((context as Activity), mMaxCodeId!!))
                    }
                }

            }
        }
        log(
            "requestList=="
                    + mRequestAdList?.toTypedArray()?.contentToString()
        )
    }


    companion object {
        /**
         * Kept in the companion, so one value is shared by every FullScreenAdView and can be read
         * from outside.
         */
        var isAdShowing = false
        private var isDismissed = false
    }

    /**
     * Set once mHideRunnable has run, so onClickClose does not report failure a second time after
     * finishActivity already has.
     */
    private var timedOut = false


    private fun finishActivity() {
        val activity = ActivityRecordManager.instance.currentActivity
        activity?.finish()
        // The listener callbacks and destroyAds wait 500 ms on the main looper after finish() is
        // requested.
        handler.postDelayed({
            for (baseAdViewListener in mAdViewListener) {
                baseAdViewListener.onAllRequestsFailed()
            }
            destroyAds()
        }, 500)
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Milliseconds from onAdShow until a splash ad is forced closed. It is read when the runnable
     * is posted, so it must be set before the ad shows.
     */
    var timeout = 4000L
    private val mHideRunnable: Runnable = Runnable {
        finishActivity()
        timedOut = true
    }

    /**
     * 广告点击
     */
    override fun onAdClick(adInfo: AdProvider) {
        super.onAdClick(adInfo)

        // splash广告 点击后 移除倒计时
        if (isSplashAdView) {
            handler.removeCallbacks(mHideRunnable)
        }
    }


    /**
     * 广告显示
     */
    override fun onAdShow(adInfo: AdProvider) {
        super.onAdShow(adInfo)
        isAdShowing = true
        if (isSplashAdView) {
            handler.postDelayed(mHideRunnable, timeout)
        }
    }

    /**
     * 广告关闭
     */
    override fun onClickClose(adInfo: AdProvider) {
        super.onClickClose(adInfo)
        isAdShowing = false
        // Only a close before the timeout reports here; after the timeout, finishActivity has
        // already notified the listeners.
        if (isSplashAdView && !timedOut) {
            for (baseAdViewListener in mAdViewListener) {
                baseAdViewListener.onAllRequestsFailed()
            }
            handler.removeCallbacks(mHideRunnable)
        }
    }

    /**
     * 广告播放完毕
     */
    override fun onAdFinish(adInfo: AdProvider, success: Boolean) {
        super.onAdFinish(adInfo, success)
        isAdShowing = false
    }

    override fun onAdLoadFailed(adInfo: AdProvider, adType: Int, ret: Int, msg: String) {
        // The two states -2 "ad is not init yet" and -1 "ad is still loading, please wait" are not
        // sent to super's failure handling. Instead, isAdShowing is cleared and the listeners get
        // onAdFinish. Every other failure goes to super.
        if (!((ret == -2 && msg == "ad is not init yet") || (ret == -1 && msg == "ad is still loading, please wait"))) {
            super.onAdLoadFailed(adInfo, adType, ret, msg)
        } else {
            isAdShowing = false
            for (baseAdViewListener in mAdViewListener) {
                baseAdViewListener.onAdFinish()
            }
        }

    }

    /**
     * 销毁所有广告
     */
    override fun destroyAds() {
        super.destroyAds()
        // Cancels any pending splash timeout so it cannot finish an activity after the ads are
        // destroyed.
        handler.removeCallbacks(mHideRunnable)
        isAdShowing = false
        isDismissed = false
    }
}
