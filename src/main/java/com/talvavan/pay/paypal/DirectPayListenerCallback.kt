/*
 * Function object the helper hands out as a status listener; invoking it performs no action.
 */
package com.talvavan.pay.paypal

internal class DirectPayListenerCallback(private val helper: PayPalPayHelper) :
    (String) -> Unit {
    override fun invoke(it: String) {
    }
}
