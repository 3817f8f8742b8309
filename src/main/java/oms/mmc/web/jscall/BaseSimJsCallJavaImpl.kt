/*
 * Extends JsCallJavaImpl with small function objects that route login, payment, sensor and
 * picture-saving results back to methods on a BaseSimJsCallJavaImpl. Most carry the JavaScript
 * callback id they were created for, so a result that arrives later reaches the matching pending
 * call. H5PayParams is a Serializable holder for the payment parameters, the pay way and a coupon
 * id.
 */
package oms.mmc.web.jscall

import android.content.Intent
import com.talvavan.pay.model.PayParams
import com.talvavan.pay.singlepay.MMCV3Pay.PayWay
import java.io.Serializable
import oms.mmc.web.JsCallJavaImpl
import org.json.JSONObject

open class BaseSimJsCallJavaImpl : JsCallJavaImpl() {

    protected inner class LoginStatusListener(private val impl: BaseSimJsCallJavaImpl) : (Int) -> Unit {
        override fun invoke(loginState: Int) {
            impl.handleUserLoginStatus(loginState)
        }
    }

    protected inner class MMCOnlinePayIntentCallback(private val impl: BaseSimJsCallJavaImpl, private val callBackId: String) : (Int, Intent) -> Unit {
        override fun invoke(resultCode: Int, data: Intent) {
            // The Intent data is ignored; only the result code reaches handlerPayResult.
            impl.handlerPayResult(callBackId, resultCode)
        }

    }

    protected inner class MMCOnlinePayStringCallback(private val impl: BaseSimJsCallJavaImpl, private val callBackId: String) : (Int, String?) -> Unit {
        override fun invoke(resultCode: Int, resultMessage: String?) {
            // The result message is dropped; only the code is forwarded.
            impl.handlerPayResult(callBackId, resultCode)
        }

    }

    protected inner class MMCLoginCallback(private val impl: BaseSimJsCallJavaImpl, private val callBackId: String) : (Int) -> Unit {
        override fun invoke(loginStatus: Int) {
            impl.callJSLoginBackFunction(callBackId, loginStatus)
        }

    }

    protected inner class SensorStatusCallback(private val impl: BaseSimJsCallJavaImpl, private val callBackId: String) : (Float, Float, Float) -> Unit {
        override fun invoke(z: Float, x: Float, y: Float) {
            impl.callJsSensorListener(callBackId, z, x, y)
        }

    }

    protected inner class SavePictureBase64Callback(private val callBackId: String?, private val impl: BaseSimJsCallJavaImpl) : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            // With a null callBackId nothing is sent. Otherwise success maps to 1 and failure to
            // 0, sent with an empty JSON object and the code "100".
            if (callBackId != null) {
                callJsCallback(impl.getWebView(), callBackId, if (success) 1 else 0, JSONObject(), "100")
            }
        }

    }

    open class H5PayParams : Serializable {
        var payParams: PayParams? = null
        var payWay: String? = null

        fun getPayWayEnum(): PayWay {
            // Only the exact string aliPay selects ALIPAY; null or any other value, even alipay in
            // lower case, falls back to WEIXIN.
            return if (payWay == "aliPay") PayWay.ALIPAY else PayWay.WEIXIN
        }

        var couponId: String? = null
    }
}
