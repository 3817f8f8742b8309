/*
 * Chooses, for an ad view layout, the order in which ad platform codes are tried, using weighted
 * platform lists from a JSON config. getRequestList parses the online parameter (with the built-in
 * JSON as its default) and takes the section matching the concrete subclass. It then lets
 * assignAdTypes stamp each entry with a numeric code and calls pickAdType until every entry has
 * been drawn and removed. Code IDs and the auto-load flag come from XML attributes, and setCodeIds
 * may replace them only before mRequestAdList fills. Events go to an AdViewListener.
 */
package oms.mmc.gmad.base

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ad.info.AdInfo
import app.ad.util.AdLogger
import app.fortune.OnlineParamManager
import com.google.gson.Gson
import java.util.Random
import oms.mmc.gmad.R
import oms.mmc.gmad.adview.banner.BannerAdView
import oms.mmc.gmad.adview.card.NativeAdView
import oms.mmc.gmad.adview.fullscreen.FullScreenAdView
import oms.mmc.gmad.bean.AdConfig

open class BaseAdView constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    val TAG: String = "GM_AD_SDK"
    /**
     * When the built-in string is parsed, google weighs 90 and facebook 10 in both defaultSetting
     * and feed; banner and full-screen views find no section of their own and fall back to
     * defaultSetting.
     */
    private var defaultConfigJson: String =
        "{\"defaultSetting\":[{\"type\":\"google\",\"percent\":90},{\"type\":\"facebook\",\"percent\":10}],\"feed\":[{\"type\":\"google\",\"percent\":90},{\"type\":\"facebook\",\"percent\":10}]}"
    var mRequestAdList: MutableList<AdInfo>? = null
    var currentRequestIndex: Int = 0

    private var splashAdView: Boolean = false
    /**
     * Requests both permissions when either one is missing; context must be an Activity or the
     * cast throws.
     */
    fun requestPermissions() {
        if ((ContextCompat.checkSelfPermission(
                context,
                "android.permission.READ_PHONE_STATE"
            ) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(
                context,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            ActivityCompat.requestPermissions(
                context as Activity,
                arrayOf("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                1414
            )
        }
    }

    /**
     * With the built-in config a NativeAdView reads feed and gets [10, 11] or [11, 10]; each
     * pickAdType call removes one entry, which is what ends the loop.
     */
    fun getRequestList(): MutableList<Int> {
        val data: String = OnlineParamManager.getInstance().getParam("V120_defaultConfigJson", defaultConfigJson)
        AdLogger.d(TAG, "data：" + data)
        val adConfig = Gson().fromJson(data, AdConfig::class.java)
        var platforms = if (this is FullScreenAdView) {
            adConfig.fullScreen
        } else if (this is NativeAdView) {
            adConfig.feed
        } else if (this is BannerAdView) {
            adConfig.banner
        } else {
            adConfig.defaultSetting
        }
        // A section absent from the JSON is null after parsing and falls back to defaultSetting;
        // if that is also absent the returned list stays empty.
        if (platforms == null) {
            platforms = adConfig.defaultSetting
        }
        val requestList = ArrayList<Int>(1)
        platforms ?: return requestList
        // Codes are stamped first because pickAdType returns the drawn entry's adTypeInt.
        assignAdTypes(platforms)
        while (platforms.isNotEmpty()) {
            requestList.add(pickAdType(platforms))
        }
        return requestList
    }

    /**
     * Mutates entries in place: google maps to 0, 20 or 10 and facebook to 1, 21 or 11 for
     * full-screen, banner and other views; entries with a null or other type keep their adTypeInt.
     */
    fun assignAdTypes(platforms: List<AdConfig.PlatformBean>) {
        platforms.forEach {
            when (it.type ?: return@forEach) {
                "google" -> {
                    when (this) {
                        is FullScreenAdView -> it.adTypeInt = 0
                        is BannerAdView -> it.adTypeInt = 20
                        else -> it.adTypeInt = 10
                    }
                }
                "facebook" -> {
                    when (this) {
                        is FullScreenAdView -> it.adTypeInt = 1
                        is BannerAdView -> it.adTypeInt = 21
                        else -> it.adTypeInt = 11
                    }
                }
            }
        }
    }


    /**
     * Weighted draw without replacement: r is uniform below the percent total, and the first entry
     * whose running sum reaches r is returned and removed. With [90, 10], r from 0 to 90 picks the
     * first entry and 91 to 99 the second. Removal casts the list, so callers must pass an
     * ArrayList.
     */
    fun pickAdType(platforms: List<AdConfig.PlatformBean>): Int {
        val percents = platforms.map { it.percent }
        var totalAmount = percents.sum()
        // Nothing left to weigh: drop an entry so the caller's loop still ends
        if (totalAmount <= 0) {
            (platforms as ArrayList<AdConfig.PlatformBean>).removeAt(0)
            return -1
        }
        val r = Random().nextInt(totalAmount)
        var sum = 0
        percents.forEachIndexed { i, percent ->
            sum += percent
            if (r <= sum) {
                val requestType = platforms[i].adTypeInt
                (platforms as ArrayList<AdConfig.PlatformBean>).removeAt(i)
                return requestType
            }
        }

        //填一个无效广告类型进去，保证循环不会死
        (platforms as ArrayList<AdConfig.PlatformBean>).removeAt(0)
        return -1
    }


    var mGoogleCodeId: String? = null
    var mFacebookCodeId: String? = null
    var mAdViewListener: AdViewListener? = null
    private var autoLoad: Boolean = false

    constructor(context: Context, attributes: AttributeSet) : this(context, attributes, 0)

    /**
     * Runs after the property initializers declared above it, so the XML values replace their null
     * and false defaults.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BaseAdView)
        mGoogleCodeId = ta.getString(R.styleable.BaseAdView_ad_google_code_id)
        mFacebookCodeId = ta.getString(R.styleable.BaseAdView_ad_facebook_code_id)
        this.autoLoad = ta.getBoolean(R.styleable.BaseAdView_isAutoLoad, false)
        ta.recycle()
    }


    fun isAutoLoad(): Boolean {
        return autoLoad
    }

    fun setAutoLoad(autoLoad: Boolean) {
        this.autoLoad = autoLoad
    }

    fun isSplashAdView(): Boolean {
        return splashAdView
    }

    fun setSplashAdView(splashAdView: Boolean) {
        this.splashAdView = splashAdView
    }

    fun requestAd(adInfo: AdInfo) {
        AdLogger.d(TAG, "BaseAdView , start request ad ,adInfo = $adInfo")
        adInfo.show()
    }


    /**
     * 设置广告id，要在start()之前调用该方法
     */
    fun setCodeIds(googleCodeId: String?, facebookId: String?) {
        // Throws once a request list exists; null or empty arguments keep the current IDs.
        if (mRequestAdList != null && mRequestAdList!!.size > 0) {
            throw IllegalStateException("要在start()之前调用该方法")
        }
        if (!googleCodeId.isNullOrEmpty()) {
            mGoogleCodeId = googleCodeId
        }
        if (!facebookId.isNullOrEmpty()) {
            mFacebookCodeId = facebookId
        }
    }

    fun setOnAdViewListener(listener: AdViewListener) {
        mAdViewListener = listener
    }



    /**
     * Every hook has a logging default, so a listener overrides only the events it needs.
     */
    abstract class AdViewListener {
        open fun onLoadAdView() {
            AdLogger.e("gm_ad_sdk", "onLoadAdView")
        }

        open fun onAdShow(adInfo: AdInfo) {
            AdLogger.e("gm_ad_sdk", "onAdShow")
        }

        /**
         * 加载成功
         */
        open fun onLoadSuccess() {
            AdLogger.log("gm_ad_sdk", "onLoadSuccess")
        }

        open fun onAdClicked(adInfo: AdInfo) {
            AdLogger.e("gm_ad_sdk", "onAdClicked")
        }

        open fun onAdFailed(errorCode: Int) {
            AdLogger.log("gm_ad_sdk", "onAdFailed failedCount:$errorCode")
        }

        /**
         * 广告主动或者被动关闭
         */
        open fun onCloseAd() {
            AdLogger.e("gm_ad_sdk", "onCloseAd")
        }

        /**
         * 请求开屏广告，不止超时时间内
         */
        open fun onFullScreenAdViewStillLoading() {
            AdLogger.log("gm_ad_sdk", "onFullScreenAdViewStillLoading")
        }

        /**
         * 开始请求广告
         */
        open fun onStartRequest() {
            AdLogger.log("gm_ad_sdk", "onStartRequest")
        }

        /**
         * 开屏广告结束
         */
        open fun onSplashAdFinished() {
            AdLogger.e("gm_ad_sdk", "onSplashAdFinished")
        }
    }


}
