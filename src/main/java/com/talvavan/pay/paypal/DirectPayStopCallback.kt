/*
 * Disables the helper's polling and zeroes its retry count when direct payment is exited.
 */
package com.talvavan.pay.paypal

internal class DirectPayStopCallback(private val helper: PayPalPayHelper) : (String) -> Unit {
    override fun invoke(it: String) {
        helper.polling = false
        helper.retryCount = 0
    }
}
