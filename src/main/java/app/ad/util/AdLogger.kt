/*
 * Passes the ad code's log calls to star.util.Logger: log, print and d all go to Logger.log with
 * the tag, e goes to Logger.error, and logMessage goes to the untagged Logger.log.
 */
package app.ad.util

import star.util.Logger

/**
 * Log of the ad code; prints through the app's log, so only while debug is on.
 */
object AdLogger {

    fun log(tag: String, msg: String) {
        Logger.log(tag, msg)
    }

    fun print(tag: String, msg: String) {
        Logger.log(tag, msg)
    }

    fun d(tag: String, msg: String) {
        Logger.log(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Logger.error(tag, msg)
    }

    fun logMessage(msg: String) {
        Logger.log(msg)
    }
}
