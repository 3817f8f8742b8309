/*
 * Hosts a web page in a fragment, configured by a LanvaVikWebIntentParams argument that onCreate
 * checks. After onBindView looks up the views, prepare sets up a WebHelper with a page client, a
 * chrome client and two JavaScript interface objects, then loads the URL with a channel parameter.
 * The page client switches between loading, content and refresh layouts and can stop certain
 * payment URLs. Payment results in onActivityResult go to the manager's click listener and, on
 * success, mark the order unlocked through OrderService.
 */
package app.lanvavik.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;
import com.talvavan.pay.model.PayOrderModel;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikClientData;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikWebIntentParams;
import com.velviria.lib.jieyizhuanqu.view.NestedWebView;

import app.api.order.OrderService;

import lanvavik.bridge.PayInterceptor;
import lanvavik.bridge.web.JsBridge;
import lanvavik.core.LanvaVikConfig;
import lanvavik.core.LanvaVikManager;
import lanvavik.util.UserInfoFormatter;

import pay.checkout.PayCallback;
import pay.checkout.PayHelper;

import lanvavik.bridge.ViewBinder;
import lib.common.util.AppUtils;
import star.util.Logger;
import app.base.web.BaseChromeClient;
import app.base.web.BasePageClient;
import app.base.web.PayActivityHost;
import app.base.web.PermissionHandler;
import app.base.web.WebHelper;

import oms.mmc.R;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.MMCJsCallJavaV2;

/**
 * 解疑的，WebView容器页面
 * WebView 支持JsBridge风格调用Java以及Java主动主动调用Js的实现。
 *
 */
public class WebFragment extends LazyFragment implements ViewBinder, View.OnClickListener {

    /**
     * Used as the log tag for the argument checks in onCreate.
     */
    public final static String TAG = WebFragment.class.getSimpleName();
    protected NestedWebView webView;
    protected AppBarLayout appBar;
    protected View showLayout;
    protected View loadingLayout;

    protected View refreshLayout;
    protected PermissionHandler webViewHelper;
    /**
     * Created in initJsSdk; the page client, the chrome client and the JavaScript interfaces are
     * all registered on it.
     */
    protected WebHelper jsBridge;
    /**
     * Read from the fragment arguments in onCreate; prepare and the page client assume it is
     * non-null.
     */
    protected LanvaVikWebIntentParams intentParams;

    /**
     * Built on the first SSL warning and reused afterwards.
     */
    @Nullable
    private AlertDialog sslDialog;
    /**
     * Holds the handler of the latest SSL error; the dialog buttons read this field, so a reused
     * dialog acts on the current error.
     */
    private SslErrorHandler sslHandler;
    protected TextView userDetailText;
    protected TextView titleText;

    /**
     * Static route from the inner page client to the instance pay check.
     */
    private static boolean handlePayUrl(WebFragment fragment, String url) {
        return fragment.isPayScheme(url);
    }

    /**
     * Arguments are set only for a non-null intentParams; otherwise getArguments() is null and
     * onCreate finishes the activity.
     */
    public static WebFragment newInstance(LanvaVikWebIntentParams intentParams) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        if (intentParams != null) {
            bundle.putParcelable("lanvavik_web_intent_params", intentParams);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * initJsSdk must run first because it creates the WebHelper the next three calls register on,
     * and both clients are installed before loadUrl starts loading.
     */
    @Override
    public void prepare() {
        if (intentParams.isNeedHead()) {
            appBar.setVisibility(View.VISIBLE);
        } else {
            appBar.setVisibility(View.GONE);
        }
        initJsSdk();
        initWebViewClient();
        initWebChromeClient();
        initJsBridgeObjects();
        loadUrl();
        bindUserInfo();
        // The permission handler is created once and kept, but started on every prepare.
        if (webViewHelper == null) {
            webViewHelper = new PermissionHandler(getActivity(), webView);
        }
        webViewHelper.start();

    }

    /**
     * 处理支付
     */
    private boolean isPayScheme(String url) {
        // The first two schemes must begin the URL, while the last two may appear anywhere in it;
        // the capitalised startApp form is matched by contains.
        if (url.startsWith("weixin://wap/pay")
                || url.startsWith("alipays://platformapi/startapp")
                || url.contains("alipays://platformapi/startApp")
                || url.contains("https://mclient.alipay.com/cashier/mobilepay.htm")) {

            PayInterceptor interceptor = LanvaVikManager.getInstance().getOptions();
            if (interceptor != null && interceptor.shouldBlockPay()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both JavaScript objects wrap one JsBridge, so a page reaches the same Java side through
     * either the lingjiWebApp or the MMCWKEventClient name.
     */
    protected void initJsBridgeObjects() {
        Class<?> webAct = MMCPayActivity.class;
        // A host implementing PayActivityHost chooses which activity runs payments; otherwise
        // MMCPayActivity is used.
        if (getActivity() instanceof PayActivityHost) {
            webAct = ((PayActivityHost) getActivity()).getPayActClass();
        }
        // This local JsBridge shadows the WebHelper field; the objects are registered on the
        // field.
        JsBridge jsBridge = new JsBridge(getActivity(), webAct, webView, intentParams);

        MMCJsCallJava jsCallJava = new MMCJsCallJava(jsBridge);
        this.jsBridge.addJsInterface(jsCallJava, "lingjiWebApp");

        MMCJsCallJavaV2 jsCallJavaV2 = new MMCJsCallJavaV2(jsBridge);
        this.jsBridge.addJsInterface(jsCallJavaV2, "MMCWKEventClient");
    }


    /**
     * Appends the channel unless it is empty or the URL already contains the text channel
     * anywhere. For example, page?id=3 with c1 becomes page?id=3&channel=c1, and page with c1
     * becomes page?channel=c1.
     */
    protected void loadUrl() {
        String url = intentParams.getUrl();
        String channel = intentParams.getChannel();
        if (!TextUtils.isEmpty(channel) && !url.contains("channel")) {
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "channel=" + channel;
        }

        if (Logger.debug) {
            String message = "WebView 加载的链接：" + url;
        }
        webView.loadUrl(url);
    }

    /**
     * Fills the user detail text from the manager's client data, with gender turned into a label,
     * but sets the view to GONE, so the text is not shown.
     */
    private void bindUserInfo() {
        LanvaVikClientData clientData = LanvaVikManager.getInstance().getCallModel().getClientData();
        String name = clientData.getName();
        String birthday = clientData.getBirthday();
        int gender = clientData.getGender();
        boolean isExactHour = clientData.getIsExactHour();
        userDetailText.setVisibility(View.GONE);
        userDetailText.setText(UserInfoFormatter.formatUserInfo(name, LanvaVikConfig.GenderLabel.getGenderLabel(gender), birthday, isExactHour));
    }

    /**
     * The launcher lets the chrome client start activities for a result through the hosting
     * activity.
     */
    public void initWebChromeClient() {
        WebChromeClientImpl webChromeClient = new WebChromeClientImpl(getActivity(), new ActivityLauncher());
        this.jsBridge.setChromeClient(webChromeClient);
    }

    /**
     * The online pay version is passed only when a product id is present, otherwise null, and the
     * fixed suffix is appended to what AppUtils.buildRequestUrl returns.
     */
    public void initJsSdk() {
        jsBridge = new WebHelper(webView);
        jsBridge.init();
        String onlinePayVersion = intentParams.getOnlinePayVersion();
        if (TextUtils.isEmpty(intentParams.getProductId())) {
            onlinePayVersion = null;
        }
        String userAgent = AppUtils.buildRequestUrl(getActivity(), intentParams.getAppSpell(), intentParams.isgm(), onlinePayVersion) + "{zxcs_method/100}";
        this.jsBridge.setUserAgent(userAgent);
    }

    protected void initWebViewClient() {
        WebViewClientImpl webViewClient = new WebViewClientImpl(getActivity());
        this.jsBridge.setPageClient(webViewClient);
    }


    protected void reloadPage() {
        webView.reload();
    }

    /**
     * Shows a dialog that cannot be dismissed without a choice: continue calls proceed and cancel
     * calls cancel on the stored handler.
     */
    protected void showSslWarning(final SslErrorHandler handler) {
        sslHandler = handler;
        if (sslDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.oms_mmc_webView_ssl_warming_title));
            String message = getString(R.string.oms_mmc_webView_ssl_warming);
            builder.setMessage(message);
            String string = getString(R.string.oms_mmc_webView_ssl_continue);
            builder.setPositiveButton(string,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sslHandler.proceed();
                        }
                    });
            builder.setNegativeButton(getString(R.string.oms_mmc_webView_ssl_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sslHandler.cancel();
                        }
                    });
            builder.setCancelable(false);
            sslDialog = builder.create();
        }

        // Calling again while the dialog is open only replaces the stored handler.
        if (sslDialog != null && !sslDialog.isShowing()) {
            sslDialog.show();
        }
    }


    /**
     * onPageStarted shows the loading and content layouts, onReceivedError switches to the refresh
     * layout, and onPageFinished settles the final state from pageError.
     */
    class WebViewClientImpl extends BasePageClient {
        /**
         * Set by onReceivedError and cleared when the next page starts, so onPageFinished still
         * sees an error from the same load.
         */
        private boolean pageError = false;

        public WebViewClientImpl(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingLayout.setVisibility(View.GONE);

            if (pageError) {
                showLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                showLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                // Page scripts get this MMCReady() call only after a load without errors.
                webView.loadUrl("javascript:MMCReady()");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageError = false;

            loadingLayout.setVisibility(View.VISIBLE);
            showLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);


        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            pageError = true;
            showLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        /**
         * With isgm set, the user is asked whether to continue; otherwise the load is cancelled
         * without asking.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (intentParams.isgm()){
                showSslWarning(handler);
            }else {
                handler.cancel();
            }
        }

        /**
         * A blocked payment URL returns true before BasePageClient sees it; other URLs go to the
         * base client, and false lets the WebView load them itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (handlePayUrl(WebFragment.this, url)) {
                return true;
            }
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            return false;
        }
    }

    class ActivityLauncher implements BaseChromeClient.ActivityStarter {
        @Override
        public void start(Intent intent, int requestCode) {
            // Results of this call go to the activity's onActivityResult, so they reach this
            // fragment only if the activity forwards them.
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    class WebChromeClientImpl extends BaseChromeClient {

        public WebChromeClientImpl(Activity activity, ActivityStarter launcher) {
            super(activity, launcher);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * Shows the loading layout for any progress below 100 and hides it at 100, in addition to
         * the hiding in onPageFinished.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if (newProgress == 100) {
                loadingLayout.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty title keeps the title already shown.
            if (titleText != null && !TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.velviria.lib.jieyizhuanqu.R.layout.lanvavik_fragment_detail, container, false);
    }

    @Override
    public boolean shouldRegisterReceiver() {
        return false;
    }

    /**
     * Payment results are parsed only when data is present, while the WebHelper gets every result,
     * including those with null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            PayHelper.handleResult(requestCode, resultCode, data, new PayCallback() {
                @Override
                public void onSuccess(PayOrderModel payOrderModel) {
                    if (payOrderModel != null) {
                        LanvaVikManager.getInstance().getClickListener().onPaySuccess(payOrderModel.getOrderId());
                        // After notifying the listener, marks the order unlocked on the server;
                        // the unlock response is only logged.
                        OrderService.getInstance().markUnlockOrder(payOrderModel.getOrderId());
                    }
                    if (Logger.debug) {
                        Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(PayOrderModel payOrderModel) {
                    if (payOrderModel != null) {
                        LanvaVikManager.getInstance().getClickListener().onPayFailed(payOrderModel.getOrderId());
                    }
                    if (Logger.debug) {
                        Toast.makeText(getActivity(), "支付失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (jsBridge != null){
            jsBridge.handleActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Returns true after stepping back in page history, so the caller skips its own back handling;
     * false leaves back handling to the caller.
     */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * prepare uses these views, so this lookup must happen first; the refresh button and the
     * top-left view both send clicks to onClick.
     */
    @Override
    public void onBindView(View rootView) {
        userDetailText = findView(rootView, com.velviria.lib.jieyizhuanqu.R.id.lanvavik_user_detail_tv);
        appBar = findView(rootView, com.velviria.lib.jieyizhuanqu.R.id.appLayout);
        webView = findView(rootView, com.velviria.lib.jieyizhuanqu.R.id.lanvavik_webview);
        showLayout = findView(rootView, com.velviria.lib.jieyizhuanqu.R.id.lanvavik_show_lt);
        loadingLayout = findView(rootView, com.velviria.lib.jieyizhuanqu.R.id.lanvavik_loading_rt);
        refreshLayout = findView(rootView, com.velviria.lib.jieyizhuanqu.R.id.lanvavik_refresh_lt);
        titleText = findView(rootView, com.velviria.lib.jieyizhuanqu.R.id.lanvavik_detail_top_title_tv);
        findViewAndClick(rootView, com.velviria.lib.jieyizhuanqu.R.id.bazi_lanvavik_refresh_click, this);
        findViewAndClick(rootView, com.velviria.lib.jieyizhuanqu.R.id.lanvavik_detail_top_left_ft, this);

    }

    /**
     * Any click other than the refresh button, which here is the top-left view, closes the hosting
     * activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.velviria.lib.jieyizhuanqu.R.id.bazi_lanvavik_refresh_click) {
            reloadPage();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setUserVisibleHint(true);

        // Each failed check logs a warning and finishes the activity; the first two return early,
        // and the URL check comes last, so it needs no return.
        Bundle arguments = getArguments();
        if (arguments == null) {
            Logger.warn(TAG, "getArguments 参数不能为空");
            getActivity().finish();
            return;
        }
        intentParams = arguments.getParcelable("lanvavik_web_intent_params");
        if (intentParams == null) {
            Logger.warn(TAG, "WebIntentParams 必须不能为空");
            getActivity().finish();
            return;
        }
        if (TextUtils.isEmpty(intentParams.getUrl())) {
            Logger.warn(TAG, "Url不能为空");
            getActivity().finish();
        }
    }

    /**
     * Hides the WebView and removes its children before the superclass teardown, then destroys it
     * afterwards, ignoring any error, and drops the reference.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
        }
        super.onDestroy();

        if (webView != null) {
            try {
                webView.destroy();
            } catch (Throwable ignored) {
            }
            if (webView != null) {
                webView = null;
            }
        }
    }

    /**
     * Results are forwarded only once prepare has created the permission handler; results that
     * arrive earlier are dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (webViewHelper != null) {
            webViewHelper.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
