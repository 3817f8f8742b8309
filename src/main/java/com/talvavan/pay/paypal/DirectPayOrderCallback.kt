/*
 * Stores the created order on the helper, enables polling and zeroes retries so onResume starts
 * verifying.
 */
package com.talvavan.pay.paypal

import com.talvavan.pay.model.PayPalOrderIdCallBackBean

internal class DirectPayOrderCallback(private val helper: PayPalPayHelper) :
    (PayPalOrderIdCallBackBean) -> Unit {
    override fun invoke(it: PayPalOrderIdCallBackBean) {
        helper.polling = true
        helper.retryCount = 0
        helper.order = it
    }
}
