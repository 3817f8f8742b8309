/*
 * Sets the contract for one ad source. Subclasses implement load, show and a numeric type, and
 * report results to an optional Listener, which the hosting view assigns before any load starts.
 */
package app.ad.info

import android.view.View

abstract class AdInfo {
    interface Listener {
        //广告加载成功回调
        fun onAdLoaded(adInfo: AdInfo)

        //广告加载失败回调
        fun onAdLoadFailed(adInfo: AdInfo, index: Int, errorCode: Int, errMsg: String)

        //广告view加载回调
        fun onLoadAdView(adInfo: AdInfo, adView: View)

        //广告点击回调
        fun onAdClick(adInfo: AdInfo)

        //广告展示回调
        fun onAdShow(adInfo: AdInfo)

        //广告关闭回调
        fun onClickClose(adInfo: AdInfo)
    }

    var listener: Listener? = null
        set(value) {
            field = value
        }

    abstract fun load()

    abstract fun show()

    abstract fun getAdType(): Int
}
