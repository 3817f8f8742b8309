package app.ads.fullscreen

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import e.g.b.c.a.e_2
import e.g.b.c.a.j_2
import e.g.b.c.a.k_2

import e.g.b.c.a.z.a_2
import e.g.b.c.a.z.b_2

import app.ad.util.AdLogger

class FullScreenAdProvider(
        private val context: Context,
        private val adUnitId: String,
        private val showOnLoad: Boolean, nonPersonalizedAdsEnabled: Boolean = false
) : AdProvider() {

    private var fullScreenAd: a_2? = null
    private val tag = "GoogleFullScreenAd"
    /**
     * Set true on a successful load. It is cleared on load failure, dismissal and failed show.
     */
    private var adReady: Boolean = false

    init {
        if (TextUtils.isEmpty(adUnitId)) {
            throw NullPointerException("广告单元id为空")
        }
    }

    override fun load() {
        super.load()
        // Only drops the reference, with no other cleanup.
        fullScreenAd = null
    }

    override fun show2() {
        // Loading is asynchronous. fullScreenAd is set only inside these callbacks.
        a_2.b(context, adUnitId, e_2.a_2().c(), object : b_2() {
            override fun a(adError: k_2) {
                super.a(adError)
                Log.d(tag, adError.c())
                // Clearing the reference makes a later showAd() take the toast branch.
                fullScreenAd = null
                adReady = false
                getListener()?.onAdLoadFailed(this@FullScreenAdProvider, getAdType(), adError.a(), "")
            }

            override fun b(p0: a_2) {
                super.b(p0)
                fullScreenAd = p0
                adReady = true
                AdLogger.d("GM_AD_SDK", "Banner adapter class name: ${fullScreenAd?.a()?.a()}")
                getListener()?.onAdLoaded(this@FullScreenAdProvider)
                // As with the interstitial, auto-show needs an Activity context and is skipped
                // while the activity finishes.
                if (showOnLoad && !(context as Activity).isFinishing) {
                    showAd()
                }
            }
        })
        if (fullScreenAd == null) {
        } else {

        }
    }

    /**
     * The callback is set before showing, so dismissal and failure events are caught. With no
     * loaded ad, only a toast appears.
     */
    fun showAd() {
        if (fullScreenAd != null) {
            fullScreenAd?.c(object : j_2() {
                override fun a() {
                    Log.d(tag, "Ad was dismissed.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    fullScreenAd = null
                    adReady = false
                    // Dismissal is reported as onClickClose, the same as the interstitial
                    // provider.
                    getListener()?.onClickClose(this@FullScreenAdProvider)
                }

                override fun b(adError: e.g.b.c.a.a_2) {
                    Log.d(tag, "Ad failed to show.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    fullScreenAd = null
                    // A failed show notifies no listener. It only resets state.
                    adReady = false
                }

                override fun d() {
                    Log.d(tag, "Ad showed fullscreen content.")
                    getListener()?.onAdShow(this@FullScreenAdProvider)
                }
            })
            fullScreenAd?.e(this.context as Activity)
        } else {
            Toast.makeText(this.context, "Ad wasn\'t loaded.", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getAdType(): Int {
        // The type code passed with onAdLoadFailed.
        return 0
    }

}
