/*
 * Verifies a PayPal direct payment by polling the server after the activity resumes, and falls
 * back to a retry dialog when verification times out. The three callback objects it hands out
 * write polling, retryCount and order; onResume then shows a blocking loading dialog and, after
 * delayMillis, enters verifyOrder. verifyOrder and onVerifyResult loop through the main-thread
 * handler, querying once per second until the server confirms or maxRetryCount is reached. On
 * timeout the loading is dismissed and the dialog shown, and, unless the user already chose retry,
 * an analytics event and a failure report are sent.
 */
package com.talvavan.pay.paypal

import android.app.Activity
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.talvavan.pay.R
import com.talvavan.pay.LoadingDialog
import com.talvavan.pay.http.PayHttpApi
import com.talvavan.pay.model.PayPalOrderIdCallBackBean

import analytics.AnalyticsHelper
import httpcallback.HttpCallback
import httpmodel.HttpResponse
import oms.mmc.util.JsonUtil
import oms.mmc.util.LogUtil
import paycommon.PayConfig
import paycommon.ToastUtil

/**
 * PayPal 支付辅助类
 */
class PayPalPayHelper(
    private val activity: Activity,
    private val delayMillis: Long,
    private val initRetryCount: Int,
) : DefaultLifecycleObserver {

    private val logTag = "PayPalPayHelper"

    /**
     * Gate for the whole verification loop: onResume and verifyOrder do nothing while it is false,
     * and dismissLoading clears it so pending posts stop.
     */
    internal var polling = false

    private var loadingDialog: LoadingDialog? = null

    //为 true 时弹跳过验证弹框
    private var skipVerify: Boolean = false

    //重试确定后再次失败，弹窗不上报
    private var retrying = false

    /**
     * Attempts allowed per cycle; with 3, queries run at retryCount 0, 1 and 2, and the third
     * failure raises it to 3 and ends the cycle.
     */
    private var maxRetryCount = initRetryCount
    /**
     * Starts at -1; the order callback, the stop callback and dismissLoading set it to 0.
     */
    internal var retryCount = -1

    /**
     * Bound to the main looper so delayed verification steps and the dialogs they open run on the
     * UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Starts as an empty bean, so onResume's non-empty id check skips polling until the order
     * callback stores a real order.
     */
    internal var order = PayPalOrderIdCallBackBean()

    // 统计页面Key
    private val statKey = "mmc_paypal_pay_info"

    // 订阅
    private var subscription = false

    /**
     * 直付秒付创建订单回调
     */
    fun getDirectPayOrderCallback(): (PayPalOrderIdCallBackBean) -> Unit {
        return DirectPayOrderCallback(this)
    }

    /**
     * 直付秒付支付状态监听回调
     */
    fun getDirectPayListenerCallback(): (String) -> Unit {
        return DirectPayListenerCallback(this)
    }

    /**
     * 直付秒付退出支付，停止轮训
     */
    fun getDirectPayStopCallback(): (String) -> Unit {
        return DirectPayStopCallback(this)
    }

    /**
     * 有直付订单的时候需要开启轮训，这里开启一个刷新Loading
     */
    override fun onResume(owner: LifecycleOwner) {
        LogUtil.d(logTag, "PayPal支付：onResume")
        if (!polling) return

        // Both ids are needed by the status query and the failure report.
        if (order.payPalOrderId.isNotEmpty() && order.v3OrderId.isNotEmpty()) {
            startTime = System.currentTimeMillis()

            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(activity)
                loadingDialog?.setCancelable(false)
                loadingDialog?.setMessage("PayPal校验有延迟，请耐心等候~")
            }

            // Shows the loading only if the activity is not finishing and the dialog is not
            // already visible.
            if (!activity.isFinishing && loadingDialog?.isShowing == false) {
                loadingDialog?.show()
            }

            // The first query waits delayMillis; later ones are spaced by onVerifyResult.
            handler.postDelayed({
                logTag.let { LogUtil.d(it, "PayPal订单创建成功,支付完成。延迟${delayMillis}ms，轮训开始~~~") }
                verifyOrder(activity, order)
            }, delayMillis)
        }
    }

    /**
     * 重置轮训状态并关闭Loading
     */
    private fun dismissLoading() {
        // Zeroing here lets a retry from the dialog start a full new cycle.
        retryCount = 0
        polling = false

        if (!activity.isFinishing && loadingDialog != null && loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        retrying = false
        dismissLoading()
        // Drops every pending post, ending the delayed verification chain.
        handler.removeCallbacksAndMessages(null)
    }

    private var startTime: Long = 0L

    private fun verifyOrder(activity: Activity, order: PayPalOrderIdCallBackBean) {
        // Returns at once after a stop or dismiss, so queued retries do not continue.
        if (!polling) return
        if (retryCount < maxRetryCount) {
            queryPayStatus(activity, order)
        } else {
            val endTime = System.currentTimeMillis()
            LogUtil.d(logTag, "PayPal订单验单超时，轮训耗时时间：" + (endTime - startTime) + " ms")
            dismissLoading()
            // The dialog is shown even on a repeat timeout; only the analytics event and report
            // below are skipped while retrying.
            showRetryDialog(activity, order)
            if (retrying) {
                return
            }
            AnalyticsHelper.onEvent(
                this.activity, statKey,
                "校验失败：" + "v3OrderId:" + order.v3OrderId + "," + "paypalOrderId:" + order.payPalOrderId
            )
            reportOrder(activity, order)
        }
    }

    /**
     * Sends the failed order ids under the channel name "paypal"; a reply counts as success only
     * when its JSON code is 200, and either failure is only logged.
     */
    fun reportOrder(activity: Activity, order: PayPalOrderIdCallBackBean) {
        //订单上报
        PayHttpApi.reportFailOrder(activity, "paypal", order.v3OrderId, order.payPalOrderId, object : HttpCallback() {
            override fun onError(response: HttpResponse<String>) {
                super.onError(response)
                LogUtil.d(logTag, "支付失败，订单号上报失败")
            }

            override fun onSuccess(response: HttpResponse<String>?) {
                val json = JsonUtil.toJsonObject(response?.body())
                if (json.optInt("code") != 200) {
                    LogUtil.d(logTag, "支付失败，订单号上报失败")
                    return
                }
                LogUtil.d(logTag, "支付失败，订单号上报成功")
            }
        })
    }

    private fun queryPayStatus(activity: Activity, order: PayPalOrderIdCallBackBean) {
        // The callback passes whether the server confirmed the payment.
        PayHttpApi.checkPayPalOrder(activity, logTag, order.channelId, order.v3OrderId, order.payPalOrderId) {
            onVerifyResult(order, activity, it)
        }
    }

    private fun onVerifyResult(
        order: PayPalOrderIdCallBackBean, context: Activity, verified: Boolean
    ) {
        if (verified) {
            dismissLoading()
            LogUtil.d(logTag, "PayPal订单验单完成")

            val endTime = System.currentTimeMillis()
            LogUtil.d(logTag, "PayPal订单验单完成，轮训耗时时间：" + (endTime - startTime) + " ms")
        } else {
            // Each unconfirmed result schedules one more attempt a second later; retryCount is
            // raised before verifyOrder, so the log shows the count before the increment.
            handler.postDelayed({
                logTag.let { LogUtil.d(it, "PayPal订单验单中~~延迟：$retryCount 次") }
                retryCount++
                verifyOrder(context, order)
            }, 1000L)
        }
    }

    /**
     * 弹窗
     * @param activity
     * @param order
     */
    private fun showRetryDialog(activity: Activity, order: PayPalOrderIdCallBackBean) {
        // skipVerify selects both the analytics label and the button set; both branches use the
        // same message.
        if (skipVerify) {
            AnalyticsHelper.onEvent(
                activity,
                statKey,
                "跳过验证弹框"
            )
        } else {
            AnalyticsHelper.onEvent(
                activity,
                statKey,
                "重试弹框"
            )
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.pay_gm_retry_dialog_title))
        if (skipVerify) {
            builder.setMessage(activity.getString(R.string.pay_paypal_retry_dialog_msg))
            builder.setNegativeButton(activity.getString(R.string.pay_gm_retry_dialog_click_refresh)) { _, _ ->
                AnalyticsHelper.onEvent(
                    activity,
                    statKey,
                    "跳过验证弹框--点击刷新"
                )
            }
            builder.setNeutralButton(activity.getString(R.string.pay_gm_retry_dialog_kefu)) { _, _ ->
                val customerService = PayConfig.getCustomerServiceHandler()
                // Customer service opens only when PayConfig has a handler configured.
                if (customerService != null) customerService.open(activity)

                AnalyticsHelper.onEvent(
                    activity,
                    statKey,
                    "跳过验证弹框--点击联系客服"
                )
            }
        } else {
            builder.setMessage(activity.getString(R.string.pay_paypal_retry_dialog_msg))
            builder.setPositiveButton(activity.getString(R.string.pay_gm_retry_dialog_ok)) { _, _ ->
                if (subscription) {
                    //目前订阅无法校验
                    ToastUtil.show(activity, "订阅暂不支持")
                } else {
                    // Re-arms polling; retryCount was zeroed by dismissLoading, so this starts a
                    // full cycle, and retrying suppresses a second report if it fails again.
                    polling = true
                    retrying = true
                    loadingDialog?.show()
                    startTime = System.currentTimeMillis()
                    verifyOrder(activity, order)
                }
                AnalyticsHelper.onEvent(
                    activity,
                    statKey,
                    "重试弹框--点击重试"
                )
            }
            builder.setNegativeButton(activity.getString(R.string.pay_gm_retry_dialog_cancel)) { _, _ ->
                AnalyticsHelper.onEvent(
                    activity,
                    statKey,
                    "重试弹框--点击取消"
                )
            }
            builder.setNeutralButton(activity.getString(R.string.pay_gm_retry_dialog_kefu)) { _, _ ->
                val customerService = PayConfig.getCustomerServiceHandler()
                if (customerService != null) customerService.open(activity)
                AnalyticsHelper.onEvent(
                    activity,
                    statKey,
                    "重试弹框--点击联系客服"
                )
            }
        }
        // Not cancelable, so the dialog closes only through one of its buttons.
        builder.setCancelable(false)
        builder.show()
    }

    interface PayListener
}
