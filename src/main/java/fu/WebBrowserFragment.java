/*
 * Hosts a web page inside a fragment, built from the WebIntentParams passed to newInstance.
 * onCreate reads those params and finishes the host activity if they or their URL are missing;
 * onViewCreated then builds a WebView in code and wires it through a WebHelper with a page client,
 * a chrome client and two JS bridge objects, before loading the start URL. Page callbacks switch
 * between the WebView, a progress bar and a reload layout. Login is a two-step exchange: the page
 * hands over a callback name, and a "login_broadcast" later calls it back. Result, permission and
 * back-press events are forwarded to the helpers that asked for them.
 */
package fu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.order.ConfigStore;
import app.order.DeviceInfo;
import app.order.Defaults;
import app.order.UserSession;

import app.base.activity.fragment.ModuleBaseFragment;
import app.base.activity.callback.BackPressHandler;
import app.base.util.ApplicationUtils;
import star.util.Logger;
import app.base.util.SystemUtils;
import app.base.lifecycle.PageLifecycle;
import app.base.web.BaseChromeClient;
import app.base.web.BaseChromeClient.ActivityStarter;
import app.base.web.BaseJsBridge;
import app.base.web.BasePageClient;
import app.base.web.PayActivityHost;
import app.base.web.PermissionHandler;
import app.base.web.ResultHandler;
import app.base.web.WebHelper;

import oms.mmc.R;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.MMCJsCallJavaV2;
import oms.mmc.web.WebIntentParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserFragment extends ModuleBaseFragment implements PageLifecycle, BackPressHandler {
    public static final String TAG = WebBrowserFragment.class.getSimpleName();

    /**
     * Argument key shared by newInstance, which writes the params, and onCreate, which reads them
     * back.
     */
    private static final String WEB_INTENT_PARAMS = "com_velviria_web_intent_params";
    public ResultHandler resultHandler;
    /**
     * Set by getUserInfo when the page asked for a user while nobody was logged in; onResume
     * reloads once on this flag and then clears it.
     */
    public boolean needReload = false;

    /**
     * With null params no arguments are set at all, so onCreate sees null arguments and finishes
     * the activity.
     */
    public static WebBrowserFragment newInstance(WebIntentParams webIntentParams) {
        WebBrowserFragment webBrowserFragment = new WebBrowserFragment();
        Bundle bundle = new Bundle();
        if (webIntentParams != null) {
            bundle.putParcelable(WEB_INTENT_PARAMS, webIntentParams);
            webBrowserFragment.setArguments(bundle);
        }

        return webBrowserFragment;
    }

    public WebIntentParams params;

    public WebView webView;
    public ProgressBar progressBar;
    public View reloadLayout;
    public WebHelper jsHelper;

    public LoginWebBroadcastReceiver mLoginBroadCastReceiver;
    public AlertDialog sslWarningDlg;
    // 保存 外联 登录所需的 回调信息(js内调用MMCLogin()传入)
    public String mLoginCb = "";

    /**
     * Completes a login the page started through MMCLogin: it runs the stored JS function with a
     * status of 1, then empties mLoginCb so a later broadcast does not call it again. Broadcasts
     * that arrive with no stored callback are ignored.
     */
    public class LoginWebBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(mLoginCb)) {
                String msg = "javascript:" + mLoginCb + "('{\"status\":1}')";
                webView.loadUrl(msg);
                mLoginCb = "";
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds no WebView; initViews creates one and inserts it into the container.
        View v = inflater.inflate(R.layout.oms_mmc_webbrowser_no_webview, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate has already finished the activity in this case, so the views are skipped and
        // webView stays null.
        if (params == null || TextUtils.isEmpty(params.getUrl())) {
            return;
        }
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments == null) {
            getActivity().finish();
            return;
        }
        // Each of the three checks below ends the activity, so the rest of the fragment can assume
        // params and a non-empty URL.
        params = arguments.getParcelable(WEB_INTENT_PARAMS);
        if (params == null) {
            getActivity().finish();
            return;
        }

        if (TextUtils.isEmpty(params.getUrl())) {
            getActivity().finish();
            return;
        }
        // Passing the saved state lets ResultHandler restore itself after recreation.
        initResultHandler(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both handlers; resultHandler exists only when a product id was
        // given, and jsHelper only once the views were built.
        if (resultHandler != null) {
            resultHandler.handleResult(requestCode, resultCode, data);
        }
        if (jsHelper != null) jsHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void initWebHelper() {
        // WebHelper wraps the WebView, so initViews must create webView before this is called.
        jsHelper = new WebHelper(webView);
        jsHelper.init();

        String channel = null;
        // The product channel is used only when a product id is set; otherwise buildUrl gets a
        // null channel.
        if (!TextUtils.isEmpty(params.getProductId())) {
            channel = params.getProductChannel();
        }
        String imei = SystemUtils.getImei(getActivity());
        String bootUrl = ApplicationUtils.buildUrl(getActivity(), params.getAppId(), params.isCheckSsl(), channel, imei, params.getExtra());
        // This boot URL is loaded first; loadStartUrl later loads the page URL through the WebView
        // itself.
        jsHelper.loadUrl(bootUrl);
    }

    public void initChromeClient() {
        ActivityLauncher activityStarter = new ActivityLauncher();
        ChromeClient cc = new ChromeClient(getActivity(), activityStarter);
        jsHelper.setChromeClient(cc);
    }

    public class ActivityLauncher implements ActivityStarter {
        @Override
        public void start(Intent intent, int requestCode) {
            // Started through the host activity, so results come back through the activity rather
            // than directly to this fragment.
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    public void initPageClient() {
        PageClient pageClient = new PageClient(getActivity());
        jsHelper.setPageClient(pageClient);
    }

    public final void registerLoginReceiver() {
        IntentFilter freshFilter = new IntentFilter("login_broadcast");
        mLoginBroadCastReceiver = new LoginWebBroadcastReceiver();
        // Registered on the application context, so onDestroyView must unregister it on that same
        // context.
        getActivity().getApplicationContext().registerReceiver(mLoginBroadCastReceiver, freshFilter);
    }

    @Override
    public void onDestroyView() {
        // The null check covers views that were never initialised, where no receiver was
        // registered.
        if (mLoginBroadCastReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(mLoginBroadCastReceiver);
            mLoginBroadCastReceiver = null;
        }
        super.onDestroyView();
    }

    public class PageClient extends BasePageClient {
        public boolean pageError = false;

        public PageClient(Context ctx) {
            super(ctx);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared on every start because onPageFinished also fires after a failed load, and it
            // relies on this flag to tell the two apart.
            pageError = false;
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            reloadLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

            // An error seen during this load keeps the reload layout visible instead of the page.
            if (pageError) {
                webView.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                webView.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);

                // Signals the page that it loaded without error; it runs only on the success path.
                webView.loadUrl("javascript:MMCReady()");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageError = true;
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
            // When params ask for SSL checking, the user chooses in a dialog whether to proceed;
            // otherwise the request is cancelled without asking.
            if (params.isCheckSsl()) {
                showSslDialog(handler);
            } else {
                // Never continue silently over an invalid certificate
                handler.cancel();
            }
        }
    }

    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        reloadLayout = findViewById(R.id.web_reload_layout);
        FrameLayout parentLayout = (FrameLayout) findViewById(R.id.web_container);
        webView = new WebView(getActivity());
        ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the WebView under the progress bar and reload layout, which FrameLayout
        // draws above earlier children.
        parentLayout.addView(webView, 0, ll);
        reloadLayout.setVisibility(View.GONE);
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the reload layout retries the current page; onPageStarted then hides the
                // layout again.
                webView.reload();
            }
        });

        // Order matters: the helper needs the WebView, the clients and interfaces are set on the
        // helper, and the bridges are added before the start URL loads so they are in place for
        // that page.
        initWebHelper();
        initPageClient();
        initChromeClient();
        addJsInterfaces();
        loadStartUrl();
        registerLoginReceiver();

        // Kept across calls so a second initViews reuses the existing handler.
        if (permissionHandler == null) {
            permissionHandler = new PermissionHandler(getActivity(), webView);
        }
        // 请求必要的权限
        permissionHandler.start();
    }

    /**
     * Adds the channel as a query parameter. For example, "page" with channel "c1" becomes
     * "page?channel=c1", and "page?b=1" becomes "page?b=1&channel=c1". It is skipped when the URL
     * already contains the text "channel" anywhere.
     */
    public void loadStartUrl() {
        String url = params.getUrl();
        String channel = params.getChannel();
        if (!TextUtils.isEmpty(channel) && !url.contains("channel")) {
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "channel=" + channel;
        }
        if (Logger.debug) {
            String msg = "WebView 加载的链接：" + url;
        }
        webView.loadUrl(url);
    }

    public void addJsInterfaces() {
        Class payClass = MMCPayActivity.class;
        // The pay activity defaults to MMCPayActivity unless the host activity supplies its own
        // class.
        if (getActivity() instanceof PayActivityHost) {
            payClass = ((PayActivityHost) getActivity()).getPayActClass();
        }

        // One bridge is shared by both JS names, "lingjiWebApp" and "MMCWKEventClient", so both
        // reach the same state.
        JsBridge jsBridge = new JsBridge(getActivity(), payClass, webView, params);
        MMCJsCallJava jsCallJava = new MMCJsCallJava(jsBridge);
        jsHelper.addJsInterface(jsCallJava, "lingjiWebApp");

        MMCJsCallJavaV2 v2jsCallJava = new MMCJsCallJavaV2(jsBridge);
        jsHelper.addJsInterface(v2jsCallJava, "MMCWKEventClient");
    }

    public class JsBridge extends BaseJsBridge {
        public WebIntentParams params;

        public JsBridge(Activity ctx, Class<?> payActivityClass, WebView webView, WebIntentParams params) {
            super(ctx, payActivityClass, webView, params);
            this.params = params;
        }

        @Override
        public void MMCShare(String clientkey, String formatData) {

        }

        @Override
        public void MMCGoto(String actionCode, String callback) {
            // Only the callback is used: it is called with no arguments, and actionCode is not
            // read.
            webView.loadUrl("javascript:" + callback + "()");
        }

        @Override
        public void MMCRegist(String callback) {
            try {
                // Failures are logged and dropped, so the page gets no signal when the listener
                // cannot be reached.
                ConfigStore.getInstance(getActivity()).getListener().onAttach(getActivity());
            } catch (Exception e) {
                Logger.error("" + e.getMessage());
            }
        }

        @Override
        public String getDeviceInfo() {
            JSONObject deviceInfoJson = new JSONObject();
            try {
                // Returns a JSON string; if building it throws a JSONException, the caller gets ""
                // instead.
                deviceInfoJson.put("pluginid", Defaults.prefix + "@" + activity.getPackageName());
                deviceInfoJson.put("udid", DeviceInfo.getOrCreateDeviceId(activity));
                deviceInfoJson.put("deviceid", DeviceInfo.getChannelId(activity));
                //手机型号
                deviceInfoJson.put("module", DeviceInfo.getModel());
                deviceInfoJson.put("language", DeviceInfo.getLanguage(activity));
                //区域
                deviceInfoJson.put("area", DeviceInfo.getCountry(activity));
                //系统版本号
                deviceInfoJson.put("systemversion", DeviceInfo.getOsVersion());
                //平台
                deviceInfoJson.put("platform", 2);
                return deviceInfoJson.toString();
            } catch (JSONException ignore) {
            }

            return "";
        }

        @Override
        public String getUserInfo() {
            // Returns the user as a JSON string, or "" when no user is logged in or JSON building
            // fails.
            UserSession userSession = UserSession.getInstance();
            UserInfo userInfo = userSession.getUserInfo();
            if (userInfo != null) {
                JSONObject userJson = new JSONObject();
                try {
                    userJson.put("userid", String.valueOf(userInfo.getId())); //用户 id
                    userJson.put("username", userInfo.getUserName()); //用户名
                    userJson.put("nickname", userInfo.getName());// 昵称
                    // The birthday value is divided by 1000 before sending; for example, 1500000
                    // becomes 1500.
                    userJson.put("birthday", userInfo.getBirthdayDate() / 1000L); //生日
                    userJson.put("country", userInfo.getCountry()); //国家
                    userJson.put("email", userInfo.getEmail()); //邮箱
                    userJson.put("avatar", userInfo.getImagUrl());  //头像路径
                    userJson.put("marriagestatus", userInfo.getLove()); //感情状态
                    userJson.put("mobilephone", userInfo.getMobilePhone()); //手机号
                    userJson.put("score", userInfo.getSocre()); //积分
                    userJson.put("sex", userInfo.getSex()); //性别
                    userJson.put("workstatus", userInfo.getWork());  //工作状态
                    return userJson.toString();
                } catch (JSONException ignore) {
                }
            } else {
                final String linkUrl = params.getUrl();
                // With no user and a URL that contains "fuzhou", the page is marked for a reload
                // once a user exists (see onResume).
                if (linkUrl != null && !linkUrl.equals("") && linkUrl.contains("fuzhou")) {
                    needReload = true;
                }
            }

            return "";
        }

        @Override
        public void MMCLogin(String actionCode) {
            // Saved for LoginWebBroadcastReceiver, which calls this function once the login
            // broadcast arrives.
            mLoginCb = actionCode;
            try {
                ConfigStore.getInstance(getActivity()).getListener().onAttach(getActivity());
            } catch (Exception e) {
            }
        }

        @Override
        public void MMCOnlinePay(String formatData) {
            // The one-argument form passes a null orderType to the two-argument form.
            MMCOnlinePay(formatData, null);
        }

        @Override
        public void MMCOnlinePay(String formatData, String orderType) {
        }
    }

    public void reloadPage() {
        webView.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when onCreate bailed out; the activity is then finishing.
        if (params == null) {
            return;
        }
        final String linkUrl = params.getUrl();
        if (linkUrl != null && !linkUrl.equals("") && linkUrl.contains("fuzhou")) {
            // Reloads only if an earlier getUserInfo found no user, and a user is now present, so
            // the page can read the new login.
            if (UserSession.getInstance().getUserInfo() != null && needReload) {
                webView.reload();
            }
        }
        // Cleared on every resume so a stale flag cannot trigger a later reload.
        needReload = false;
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onUrlLoaded(String url) {

    }

    public final void showMessageDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.com_velviria_pay_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    public class ChromeClient extends BaseChromeClient {
        public ChromeClient(Activity context, ActivityStarter activityStarter) {
            super(context, activityStarter);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // In debug builds the alert is also shown in a native dialog with its URL, and the
            // base handler still runs.
            if (Logger.debug) showMessageDialog("WebView Alert消息", "地址 : " + url + "\n消息 : " + message);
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

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any other value shows it with that progress, so a new load
            // brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    public void initResultHandler(Bundle savedInstanceState) {
        // Created only when a product id is set, which is why onActivityResult checks for null.
        if (params != null && !TextUtils.isEmpty(params.getProductId())) {
            resultHandler = new ResultHandler();
            resultHandler.init(savedInstanceState);
            resultHandler.attach(this);
        }
    }

    public PermissionHandler permissionHandler;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null until initViews has run; results that arrive before then are dropped.
        if (permissionHandler != null) {
            permissionHandler.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true when the WebView consumed the press by going back in its history, and false so
     * the host can handle it otherwise.
     */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void showSslDialog(final SslErrorHandler handler) {
        // A new dialog is built only when none is showing, so it carries this call's handler;
        // while one is showing, no second dialog opens.
        if (sslWarningDlg == null || !sslWarningDlg.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.oms_mmc_webView_ssl_warming_title))
                    .setMessage(getString(R.string.oms_mmc_webView_ssl_warming))
                    .setPositiveButton(getString(R.string.oms_mmc_webView_ssl_continue),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.proceed();
                                }
                            })
                    .setNegativeButton(getString(R.string.oms_mmc_webView_ssl_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            })
                    .setCancelable(false);
            sslWarningDlg = builder.create();
        }
        if (sslWarningDlg != null && !sslWarningDlg.isShowing()) {
            sslWarningDlg.show();
        }
    }

    @Override
    public void onDestroy() {
        // Hidden and emptied before super.onDestroy; the destroy call after it is wrapped so that
        // any Throwable it throws is ignored.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
        }
        super.onDestroy();
        if (webView != null) {
            try {
                webView.destroy();
            } catch (Throwable ignore) {
            }

            if (webView != null) {
                // Cleared so later lifecycle calls see no destroyed WebView.
                webView = null;
            }
        }
    }
}
