/*
 * Abstract base for the full-screen ad providers, with a no-op load().
 */
package app.ads.fullscreen

import app.ad.info.AdInfo

abstract class AdProvider : AdInfo(){

    override fun load() {
    }
}
