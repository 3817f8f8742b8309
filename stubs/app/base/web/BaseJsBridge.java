package app.base.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import oms.mmc.web.WebIntentParams;

/**
 * Stand-in for the maker's web SDK: the app-side object behind a page's JS calls. A screen
 * overrides the calls it answers; an online pay starts the screen's pay activity with the page's
 * order data, and its answer comes back through {@link ResultHandler}.
 */
public class BaseJsBridge {
    public static final int REQUEST_PAY = 0x1103;
    public static final String EXTRA_PAY_DATA = oms.mmc.pay.MMCPayActivity.EXTRA_WEB_DATA;
    public static final String EXTRA_PAY_TYPE = "web_pay_type";

    public Activity activity;
    public WebView webView;
    protected final Class<?> payActivityClass;
    protected final WebIntentParams params;

    public BaseJsBridge(Activity activity, Class<?> payActivityClass, WebView webView, WebIntentParams params) {
        this.activity = activity;
        this.payActivityClass = payActivityClass;
        this.webView = webView;
        this.params = params;
    }

    public void MMCShare(String clientKey, String formatData) {
    }

    public void MMCGoto(String actionCode) {
        MMCGoto(actionCode, null);
    }

    public void MMCGoto(String actionCode, String callback) {
    }

    public void MMCRegist(String callback) {
    }

    public void MMCLogin(String callback) {
    }

    public void MMCOnlinePay(String formatData) {
        MMCOnlinePay(formatData, null);
    }

    public void MMCOnlinePay(String formatData, String orderType) {
        if (payActivityClass == null || params != null && !params.isPayEnabled()) {
            return;
        }
        Intent intent = new Intent(activity, payActivityClass);
        intent.putExtra(EXTRA_PAY_DATA, formatData);
        intent.putExtra(EXTRA_PAY_TYPE, orderType);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }

    public String getDeviceInfo() {
        return "";
    }

    public String getUserInfo() {
        return "";
    }
}
