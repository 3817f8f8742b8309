/*
 * Hosts one ad inside a RelativeLayout and runs a waterfall of ad providers. loadAd asks for
 * permissions, lets the subclass fill mRequestAdList through buildRequestList, registers this view
 * as every provider's listener and starts the first provider. The provider order comes from
 * getRequestList, which parses a JSON config, maps each platform to a numeric adTypeInt with
 * assignAdTypes and draws them in weighted random order with pickRandomPlatform. Provider
 * callbacks return through the AdProviderListener overrides, which log, send an analytics event
 * and fan out to each registered AdViewListener; a load failure moves currentRequestIndex to the
 * next provider. Code ids must be set before the list is built, and destroyAds releases providers
 * and listeners.
 */
package oms.mmc.gmad.ad.view.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import analytics.AdAnalytics
import com.google.gson.Gson
import config.ConfigManager
import f5.h_2
import f5.i_2
import java.util.ArrayList
import java.util.Random
import logging.AdLog
import oms.mmc.gmad.R
import oms.mmc.gmad.ad.view.banner.BannerAdView
import oms.mmc.gmad.ad.view.card.NativeAdView
import oms.mmc.gmad.ad.view.fullscreen.FullScreenAdView
import oms.mmc.gmad.bean.AdConfig

open class BaseAdView : RelativeLayout, AdProvider.AdProviderListener, DefaultLifecycleObserver {
    val TAG = "GM_AD_SDK"
    /**
     * Filled by the subclass in buildRequestList; its order is the waterfall order, and
     * currentRequestIndex points into it.
     */
    var mRequestAdList: MutableList<AdProvider>? = null
    /**
     * Index of the provider currently loading; onAdLoadFailed moves it forward by one for each
     * failure until the last entry.
     */
    open var currentRequestIndex: Int = 0
    private var mSplashAdView: Boolean = false
    var mAdViewListener: MutableList<AdViewListener> = arrayListOf()

    var mLoadIndex: Int = -1
    var mShowIndex: Int = -1
    /**
     * Fallback config for getRequestList: every category weighs google at 80 and max at 20, so
     * about four loads in five try google first.
     */
    private var mDefaultConfig =
        "{\"defaultSetting\":[{\"type\":\"google\",\"percent\":80},{\"type\":\"max\",\"percent\":20}]," +
                "\"feed\":[{\"type\":\"google\",\"percent\":80},{\"type\":\"max\",\"percent\":20}]," +
                "\"fullScreen\":[{\"type\":\"google\",\"percent\":80},{\"type\":\"max\",\"percent\":20}]," +
                "\"banner\":[{\"type\":\"google\",\"percent\":80},{\"type\":\"max\",\"percent\":20}]}"

    var mGoogleCodeId: String? = null
    var mFacebookCodeId: String? = null
    var mPangleCodeId: String? = null
    var mMaxCodeId: String? = null
    /**
     * Stays an empty string unless the collapsible XML attribute holds a non-empty value.
     */
    var mCollapsible: String? = ""
    var clickGone: Boolean = false//点击关闭后隐藏自己

    var autoLoad: Boolean = false
    /**
     * Passed to every provider through setJustLoad in loadAd before any request starts.
     */
    var justLoad: Boolean = false

    constructor(context: Context, attributes: AttributeSet) : this(context, attributes, 0)
    constructor(
        context: Context, attributes: AttributeSet?, defStyleAttr: Int,
    ) : super(context, attributes, defStyleAttr) {
        // Code ids and flags come from XML attributes. With isAutoLoad set, loading starts inside
        // the constructor, so a later setCodeIds throws once that load has built a non-empty list.
        val array = context.obtainStyledAttributes(attributes, R.styleable.BaseAdView)
        mGoogleCodeId = array.getString(R.styleable.BaseAdView_ad_google_code_id)
        mFacebookCodeId = array.getString(R.styleable.BaseAdView_ad_facebook_code_id)
        mPangleCodeId = array.getString(R.styleable.BaseAdView_ad_pangle_code_id)
        mMaxCodeId = array.getString(R.styleable.BaseAdView_ad_max_code_id)
        autoLoad = array.getBoolean(R.styleable.BaseAdView_isAutoLoad, false)
        justLoad = array.getBoolean(R.styleable.BaseAdView_is_just_load, false)
        val collaps = array.getString(R.styleable.BaseAdView_collapsible)
        if (!collaps.isNullOrEmpty()) {
            mCollapsible = array.getString(R.styleable.BaseAdView_collapsible)
        }
        array.recycle()
        if (autoLoad) {
            loadAd()
        }
    }

    open fun buildRequestList() {}

    /**
     * The order of steps matters: permissions come first, then the list is built, then each
     * provider gets this view as listener and the justLoad flag before the first one starts, so
     * its callbacks reach onAdLoadFailed and the other overrides. With a null or empty list
     * nothing starts and onRequestStart is not sent.
     */
    fun loadAd() {
        requestPermissions()
        buildRequestList()
        mRequestAdList?.forEach {
            it.setListener(this)
            it.setJustLoad(justLoad)
        }
        if (mRequestAdList?.isNotEmpty() == true) {
            mRequestAdList?.get(0)?.let { startRequest(it) }
            mAdViewListener.forEach {
                it.onRequestStart()
            }
        }
    }

    /**
     * 请求列表
     */
    fun getRequestList(): List<Int> {
        // The JSON stored under this key is used when present; mDefaultConfig is passed as the
        // default value.
        val data: String = ConfigManager.getInstance().getKey("V133_defaultConfigJson", mDefaultConfig)
        log("data：$data")
        // The config is parsed afresh on every call, so removing entries below only changes this
        // call's copy.
        val adConfig: AdConfig = Gson().fromJson(data, AdConfig::class.java)
        //按广告类型选择平台配置
        var platBeanList = when (this) {
            is FullScreenAdView -> {
                adConfig.fullScreen
            }

            is NativeAdView -> {
                adConfig.feed
            }

            is BannerAdView -> {
                adConfig.banner
            }

            else -> {
                adConfig.defaultSetting
            }
        }
        // A missing category falls back to defaultSetting; if that is missing too, an empty list
        // is returned and no ad is requested.
        if (platBeanList == null) platBeanList = adConfig.defaultSetting
        val returnList = ArrayList<Int>(1)
        if (platBeanList == null) return returnList

        // Codes must be assigned before picking, because pickRandomPlatform returns the adTypeInt
        // of the entry it removes.
        assignAdTypes(platBeanList)

        //按权重随机排序
        while (platBeanList.isNotEmpty()) {

            // Each call removes one entry, so the loop runs once per configured platform and
            // yields either a code or -1. For a banner with the default config, the result is [20,
            // 23] about 80% of the time and [23, 20] otherwise.
            val platformBean = pickRandomPlatform(platBeanList)

            returnList.add(platformBean)
        }
        return returnList
    }

    /**
     * 动态分配adType并赋值给 platformBean
     */
    fun assignAdTypes(platformList: List<AdConfig.PlatformBean>) {
        // The code depends on both the platform and the view kind: full screen gets 0 to 3, banner
        // gets 20 to 23, and any other view gets 10 to 13, in the order google, facebook, pangle,
        // max. An unrecognised type string leaves that entry's adTypeInt unchanged.
        platformList.forEach {
            when (it.type) {
                "google" -> {
                    when (this) {
                        is FullScreenAdView -> {
                            it.adTypeInt = 0
                        }

                        is BannerAdView -> {
                            it.adTypeInt = 20
                        }

                        else -> {
                            it.adTypeInt = 10
                        }
                    }
                }

                "facebook" -> {
                    when (this) {
                        is FullScreenAdView -> {
                            it.adTypeInt = 1
                        }

                        is BannerAdView -> {
                            it.adTypeInt = 21
                        }

                        else -> {
                            it.adTypeInt = 11
                        }
                    }
                }

                "pangle" -> {
                    when (this) {
                        is FullScreenAdView -> {
                            it.adTypeInt = 2
                        }

                        is BannerAdView -> {
                            it.adTypeInt = 22
                        }

                        else -> {
                            it.adTypeInt = 12
                        }
                    }
                }

                "max" -> {
                    when (this) {
                        is FullScreenAdView -> {
                            it.adTypeInt = 3
                        }

                        is BannerAdView -> {
                            it.adTypeInt = 23
                        }

                        else -> {
                            it.adTypeInt = 13
                        }
                    }
                }
            }
        }
    }


    /**
     * 根据权重比例，从 platformList 中选一个广告平台，并移除它
     *
     * @param platformList 可选的 PlatformBean 列表（每个 bean 已有 adTypeInt）
     * @return 被选中的广告类型（adTypeInt），未选中时返回 -1
     */
    fun pickRandomPlatform(platformList: List<AdConfig.PlatformBean>): Int {
        // Weights must sum above zero for nextInt; otherwise the first entry is removed unselected.
        val weights = platformList.map { it.percent }
        val total = weights.sum()
        if (total <= 0) {
            (platformList as ArrayList<AdConfig.PlatformBean>).removeAt(0)
            return -1
        }

        // nextInt draws from 0 to total minus 1. With weights [80, 20], a draw of 50 picks index
        // 0, while a draw of 90 passes 80, drops to 10 and picks index 1.
        var randomValue = Random().nextInt(total)
        for (i in weights.indices) {
            if (randomValue <= weights[i]) {

                val selectedType = platformList[i].adTypeInt

                //选中后移除该元素
                (platformList as ArrayList<AdConfig.PlatformBean>).removeAt(i)
                return selectedType
            }
            randomValue -= weights[i]
        }

        // 理论上不会走到这里，兜底删除第一个
        (platformList as ArrayList<AdConfig.PlatformBean>).removeAt(0)
        return -1
    }

    /**
     * Sets only the google id; the other ids keep their current values because null arguments are
     * skipped.
     */
    fun setUpSettings(googleCodeId: String?) {
        setCodeIds(googleCodeId, null, null, null)
    }

    fun setCodeIds(
        googleCodeId: String?,
        facebookCodeId: String?,
        pangleCodeId: String?,
        maxCodeId: String?,
    ) {
        // Once loadAd has built a non-empty list the ids are fixed; a null or empty list still
        // allows changes.
        if ((mRequestAdList?.size ?: 0) > 0) {
            throw IllegalStateException("要在start()之前调用该方法")
        }
        // A null or empty argument leaves the current id in place instead of clearing it.
        if (!googleCodeId.isNullOrEmpty()) {
            mGoogleCodeId = googleCodeId
        }
        if (!facebookCodeId.isNullOrEmpty()) {
            mFacebookCodeId = facebookCodeId
        }
        if (!pangleCodeId.isNullOrEmpty()) {
            mPangleCodeId = pangleCodeId
        }
        if (!(maxCodeId.isNullOrEmpty())) {
            mMaxCodeId = maxCodeId
        }
    }

    fun requestPermissions() {
        // Both permissions are requested together when either one is missing, and in that case the
        // context must be an Activity because of the cast.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                (context as Activity),
                arrayOf(
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                1414
            )
        }
    }

    /**
     * 是否为开屏 AdView
     */
    fun isSplashAdView(): Boolean {
        return mSplashAdView
    }

    /**
     * 设置是否为开屏 AdView
     */
    fun setSplashAdView(enable: Boolean) {
        mSplashAdView = enable
    }

    /**
     * 输出日志
     */
    fun log(content: String) {
        AdLog.log(TAG, content)
    }

    /**
     * Open so subclasses can change how a provider starts; both loadAd and onAdLoadFailed start
     * providers through this method.
     */
    open fun startRequest(ad: AdProvider) {
        log("BaseAdView, start request ad, name = " + ad.getName())
        ad.startLoad()
    }

    /**
     * Every callback has an empty body, so a listener overrides only what it needs; instances live
     * in mAdViewListener until destroyAds clears it.
     */
    abstract class AdViewListener {
        open fun onRequestStart() {
        }

        open fun onRequestIndexChanged(index: Int) {
        }

        open fun onLoadSuccess() {
        }

        open fun onAdLoadFailed(adInfo: AdProvider, errorCode: Int, errMsg: String) {}
        open fun onLoadAdView() {
        }

        open fun onClickClose() {
        }

        open fun onAdFinish() {
        }

        open fun onAdShow(adInfo: AdProvider) {
        }

        open fun onAdClick(adInfo: AdProvider) {
        }

        open fun onAdapterResponse(adInfo: AdProvider, adapterInfo: i_2?, adValue: h_2) {
        }

        open fun onAllRequestsFailed() {
        }
    }

    override fun onLoadSuccess(adInfo: AdProvider) {
        log("onLoadSuccess, name = " + adInfo.getName())
        // Each callback names its analytics event after the provider's name plus a fixed suffix,
        // such as the name followed by _load_success here.
        AdAnalytics.onEvent(context, adInfo.getName() + "_load_success")
        mAdViewListener.forEach {
            it.onLoadSuccess()
        }
    }

    /**
     * 广告加载失败后会进入该方法
     * 如果列表全部失败，则通知监听器
     * 否则继续请求列表中的下一个
     */
    override fun onAdLoadFailed(adInfo: AdProvider, index: Int, errorCode: Int, errMsg: String) {
        log("onAdLoadFailed, errorCode:$errorCode, errMsg:$errMsg, name = " + adInfo.getName())
        AdAnalytics.onEvent(
            context,
            adInfo.getName() + "_load_failed, errorCode:" + errorCode + ", errMsg:" + errMsg
        )
        // A list that was never built or is empty leaves nothing to advance or report, so only the
        // log and analytics event happen.
        if (mRequestAdList == null || mRequestAdList!!.size == 0) return

        // With two providers, a failure at index 0 starts index 1, and a failure at index 1 sends
        // onRequestIndexChanged(2), the failure and onAllRequestsFailed to each listener.
        // Listeners never see failures before the last one.
        if (currentRequestIndex == mRequestAdList!!.size - 1) {
            // 数组最后一个时，执行全部失败
            mAdViewListener.forEach {
                it.onRequestIndexChanged(currentRequestIndex + 1)
                it.onAdLoadFailed(adInfo, errorCode, errMsg)
                it.onAllRequestsFailed()
            }
        } else {
            // 继续请求数组中下一个
            currentRequestIndex++
            startRequest(mRequestAdList!![currentRequestIndex])
        }
    }

    override fun onLoadAdView(adInfo: AdProvider, adView: View) {
        log("onLoadAdView, name = " + adInfo.getName())
        AdAnalytics.onEvent(context, adInfo.getName() + "_load_ad_view")
        // Clearing first keeps only the newest ad view as this layout's child.
        removeAllViews()
        addView(adView)
        mAdViewListener.forEach {
            it.onLoadAdView()
        }
    }

    override fun onClickClose(adInfo: AdProvider) {
        log("onClickClose, name = " + adInfo.getName())
        AdAnalytics.onEvent(context, adInfo.getName() + "_close")
        // When clickGone is set, the whole view is hidden before listeners are told.
        if (clickGone) {
            visibility = View.GONE
        }

        mAdViewListener.forEach { it.onClickClose() }
    }

    override fun onAdFinish(adInfo: AdProvider, finished: Boolean) {
        log("onAdFinish, name = " + adInfo.getName())
        AdAnalytics.onEvent(context, adInfo.getName() + "_finish")
        mAdViewListener.forEach { it.onAdFinish() }
    }

    override fun onAdClick(adInfo: AdProvider) {
        log("onAdClick, name = " + adInfo.getName())
        AdAnalytics.onEvent(context, adInfo.getName() + "_click")
        mAdViewListener.forEach { it.onAdClick(adInfo) }
    }

    override fun onAdapterResponse(adInfo: AdProvider, adapterInfo: i_2?, adValue: h_2) {
        mAdViewListener.forEach {
            // With null adapterInfo nothing is forwarded or logged. The check and the log run once
            // per listener, so with no listeners nothing is logged at all.
            if (adapterInfo != null) {
                it.onAdapterResponse(adInfo, adapterInfo, adValue)
                // The value from b() is divided by one million and used only in this log line.
                val valueMicros = adValue.b() / 1000000.0
                val currencyCode = adValue.a()
                log("adapterResponseInfo, name = ${adapterInfo.d()}valueMicros, name = ${valueMicros}currencyCode, name = $currencyCode")
            } else {
                return@forEach
            }
        }
    }

    override fun onAdShow(adInfo: AdProvider) {
        log("onAdShow, name = " + adInfo.getName())
        AdAnalytics.onEvent(context, adInfo.getName() + "_show")
        mAdViewListener.forEach { it.onAdShow(adInfo) }
    }

    /**
     * Runs only while this view is registered as an observer of a lifecycle, and then releases
     * everything through destroyAds.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        destroyAds()
    }

    open fun destroyAds() {
        mRequestAdList?.forEach {
            it.destroy()
        }
        // Listeners are dropped after the providers are destroyed, so any later provider callback
        // reaches no listener.
        mAdViewListener.clear()
    }
}
