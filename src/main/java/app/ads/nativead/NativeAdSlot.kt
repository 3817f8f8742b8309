/*
 * Holds the loaded, showOnLoad and refreshPending flags that subclasses check to decide when a
 * fetched native ad gets rendered.
 */
package app.ads.nativead

import app.ad.info.AdInfo

/**
 * 原生广告的基类，保存加载与展示相关的状态。
 */
abstract class NativeAdSlot : AdInfo() {

    /**
     * 当前广告单元加载完成
     */
    private var loaded = false

    /**
     * 为 false 时，加载完成后立即展示（renderAd）；为 true 时，仅在等待刷新时展示。
     */
    private var showOnLoad = false

    fun getShowOnLoad(): Boolean = showOnLoad

    fun setShowOnLoad(showOnLoad: Boolean) {
        this.showOnLoad = showOnLoad
    }


    /**
     * 是否正在等待刷新(加载好了，是否需要主动刷新view，renderAd())
     * <li/> true 加载完成后，立即刷新展示广告
     */
    private var refreshPending = false

    fun getRefreshPending(): Boolean = refreshPending

    fun setRefreshPending(refreshPending: Boolean) {
        this.refreshPending = refreshPending
    }

    /**
     * Empty, so subclasses can call super.load() before releasing their own ad.
     */
    override fun load() {

    }

    /**
     * 检测广告加载状态
     */
    fun isLoaded(): Boolean = loaded

    /**
     * @param loaded
     */
    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

}
