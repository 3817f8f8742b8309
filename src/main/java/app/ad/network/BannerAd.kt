/*
 * Common abstract parent of the banner ad classes, adding nothing to AdInfo.
 */
package app.ad.network

import app.ad.info.AdInfo

abstract class BannerAd : AdInfo()
