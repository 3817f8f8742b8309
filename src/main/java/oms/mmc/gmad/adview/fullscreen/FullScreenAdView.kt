/*
 * Loads interstitial or full-screen ads, falling back through sources in the order of the request
 * ids. Each source is built with the auto-load flag as it stands when createRequestList runs, so
 * setIsAutoShow must be called before startLoad to affect them. In splash mode, set by
 * setIsSplashAd, showing the ad starts a timer (4000 ms by default). When it fires, closeActivity
 * finishes the top activity and 500 ms later reports onSplashAdFinished and calls releaseAds. A
 * click cancels the timer, and closing the ad before the timeout reports the finish at once. If
 * the last source fails, splash mode ends as well.
 */
package oms.mmc.gmad.adview.fullscreen

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import app.ad.info.AdInfo
import app.ads.fullscreen.FullScreenAdProvider
import app.ads.fullscreen.InterstitialAdProvider
import app.ad.util.AdLogger
import oms.mmc.gmad.ActivityRecordManager
import oms.mmc.gmad.base.BaseAdView

class FullScreenAdView : BaseAdView, AdInfo.Listener {
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0){}
    constructor(context: Context) : this(context, null, 0)
    /**
     * Unlike the native view, this class asks for permissions in the constructor rather than per
     * load.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr:Int) : super(context, attributeSet, defStyleAttr) {
        requestPermissions()
        if (isAutoLoad()) {
            startLoad()
        }
    }

    fun createRequestList() {
        mRequestAdList = mutableListOf()
        for (requestId in getRequestList()) {
            when (requestId) {
                1 -> {
                    mFacebookCodeId?.let {
                        mRequestAdList?.add(
                            InterstitialAdProvider(
                                context,
                                it,
                                isAutoLoad()
                            )
                        )
                    }
                }
                0 -> {
                    mGoogleCodeId?.let {
                        mRequestAdList?.add(
                            FullScreenAdProvider(
                                context,
                                it,
                                isAutoLoad()
                            )
                        )
                    }
                }
                else -> {}
            }
        }
        AdLogger.d(TAG, "requestList==" + mRequestAdList?.toTypedArray()?.contentToString())

        mRequestAdList?.forEach {
            it.listener = this
        }
    }

    var started = false
    /**
     * The started flag is never reset here, so any later call does nothing, even after every
     * source has failed.
     */
    fun startLoad() {
        if (started) {
            return
        }
        started = true
        createRequestList()
        mRequestAdList?.firstOrNull()?.let {
            requestAd(it)
        }
        mAdViewListener?.onStartRequest()
    }

    override fun onAdLoadFailed(adInfo: AdInfo, slotId: Int, errorCode: Int, errMsg: String) {
        // These exact code and message pairs mean the source is not ready yet. The listener is
        // told to wait, and neither the index nor the fallback changes.
        if (errorCode == -2 && errMsg == "ad is not init yet"
            || errorCode == -1 && errMsg == "ad is still loading, please wait"
        ) {
            mAdViewListener?.onFullScreenAdViewStillLoading()
            return
        }
        AdLogger.d(TAG, "onAdLoadFailed ,errorCode:$errorCode errMsg:$errMsg adInfo = $adInfo")
        if (mRequestAdList != null && mRequestAdList?.isNotEmpty() == true) {
            // Example with two sources: if index 1 fails, onAdFailed(2) is called. In splash mode
            // the splash is also reported finished, so the caller is not left waiting.
            if (currentRequestIndex == mRequestAdList?.size?.minus(1)) {
                mAdViewListener?.onAdFailed(currentRequestIndex + 1)
                if (isSplashAdView()) {
                    mAdViewListener?.onSplashAdFinished()
                }
            } else {
                currentRequestIndex++
                mRequestAdList?.let {
                    requestAd(it[currentRequestIndex])
                }
            }
        }
    }


    /**
     * Nothing is done on load; the view arrives through onLoadAdView.
     */
    override fun onAdLoaded(adInfo: AdInfo) {}
    override fun onLoadAdView(adInfo: AdInfo, adView: View) {
        AdLogger.d(TAG, "onLoadAdView ,adInfo = $adInfo")
        removeAllViews()
        addView(adView)
    }

    override fun onAdShow(adInfo: AdInfo) {
        AdLogger.d(TAG, "onAdShow ,adInfo = $adInfo")
        mAdViewListener?.onAdShow(adInfo)
        // The timeout starts when the ad is shown, not when it is requested, so load time does not
        // count against delayMillis.
        if (isSplashAdView()) {
            handler.postDelayed(timeoutTask, delayMillis)
        }
    }

    override fun onAdClick(adInfo: AdInfo) {
        AdLogger.d(TAG, "onAdClick ,adInfo = $adInfo")
        if (isSplashAdView()) {
            // After a click, the timeout can no longer finish the top activity.
            handler.removeCallbacks(timeoutTask)
        }
        mAdViewListener?.onAdClicked(adInfo)
    }

    override fun onClickClose(adInfo: AdInfo) {
        AdLogger.e(TAG, "onClickClose ,adInfo = $adInfo")
        visibility = GONE
        mAdViewListener?.onCloseAd()
        // If the timeout has already fired, the delayed task in closeActivity reports the finish,
        // so checking timedOut avoids a second onSplashAdFinished.
        if (isSplashAdView() && !timedOut) {
            mAdViewListener?.onSplashAdFinished()
            handler.removeCallbacks(timeoutTask)
        }
    }

    /**
     * Removing the callback and the listener means a pending timeout or a later ad event no longer
     * reaches the caller.
     */
    fun releaseAds() {
        mRequestAdList?.forEach { it.load() }
        handler.removeCallbacks(timeoutTask)
        mAdViewListener = null
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the view.
     */
    private val handler = Handler();
    private var delayMillis: Long = 4000;//默认4s

    /**
     * This only sets flags and the delay. Loading still comes from the constructor or from
     * startLoad.
     */
    fun setIsSplashAd(delayMillis: Long) {
        setSplashAdView(true)
        setAutoLoad(true)
        this.delayMillis = delayMillis
    }

    fun setIsAutoShow(isAutoShow:Boolean){
        setAutoLoad(isAutoShow)
    }

    /**
     * timedOut is set in the same step as the activity is finished, so a later onClickClose will
     * not report the splash finish again.
     */
    private val timeoutTask = Runnable {
        closeActivity()
        timedOut = true
    }

    private var timedOut = false;
    /**
     * If there is no top activity, nothing is finished, but the delayed report and release still
     * run after 500 ms.
     */
    fun closeActivity() {
        var currentActivity: Activity? = ActivityRecordManager.getInstance().getTopActivity()
        currentActivity?.finish()

        handler.postDelayed({
            mAdViewListener?.onSplashAdFinished()
            releaseAds()
        }, 500)
    }
}
