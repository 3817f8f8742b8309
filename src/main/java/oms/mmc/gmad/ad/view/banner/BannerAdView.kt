/*
 * Banner form of BaseAdView that turns the weighted platform order from getRequestList into
 * concrete banner providers for the waterfall that BaseAdView runs.
 */
package oms.mmc.gmad.ad.view.banner

import android.content.Context
import android.util.AttributeSet
import oms.mmc.gmad.ad.view.base.AdProvider
import oms.mmc.gmad.ad.view.base.BaseAdView
import bannerad.FacebookBannerAd
import bannerad.GoogleBannerAd
import bannerad.MaxBannerAd

class BannerAdView : BaseAdView {
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    /**
     * Only the banner codes that assignAdTypes gives to banners are matched: 20 for google, 21 for
     * facebook and 23 for max. Code 22, -1 and any other value are skipped, and so is a platform
     * whose code id is null or empty. The list can therefore end up empty, and loadAd then starts
     * nothing.
     */
    override fun buildRequestList() {
        mRequestAdList = arrayListOf<AdProvider>()
        val list = this.getRequestList()
        list.forEach {
            when (it) {
                20 -> {
                    if (!mGoogleCodeId.isNullOrEmpty()) {
                        // The collapsible value goes to the google banner as well; BaseAdView
                        // starts it as an empty string and only replaces it with a non-empty XML
                        // attribute.
                        mRequestAdList?.add(
                            GoogleBannerAd(
                                context,
                                mGoogleCodeId!!,
                                mCollapsible!!
                            )
                        )
                    }
                }

                21 -> {
                    if (!mFacebookCodeId.isNullOrEmpty()) {
                        mRequestAdList?.add(
                            FacebookBannerAd(
                                context,
                                mFacebookCodeId!!
                            )
                        )
                    }
                }

                23 -> {
                    if (!mMaxCodeId.isNullOrEmpty()) {
                        mRequestAdList?.add(MaxBannerAd(context, mMaxCodeId!!))
                    }
                }
            }
        }
        log("requestList==" + mRequestAdList?.toTypedArray().contentToString())
    }
}
