/*
 * Shows the home screen: a header with the current user's avatar, gender, name and birthday above
 * a WebView that loads the home page. onCreate settles homeUrl. When LazyFragment decides to load,
 * prepare builds the WebHelper, page client, chrome client and JS interfaces in that order, then
 * loads the page and fills the header. The page client switches between loading, content and
 * refresh views, and it takes over every in-page navigation. SSL errors are queued behind one
 * shared dialog. A user-change broadcast reaches onRefresh, which redraws the header.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikClientData;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikDetailActivity;

import lanvavik.bridge.LanvaVikActions;
import lanvavik.bridge.PayInterceptor;
import lanvavik.bridge.UserInfoProvider;
import lanvavik.bridge.web.JsBridge;
import lanvavik.core.LanvaVikConfig;
import lanvavik.core.LanvaVikManager;
import lanvavik.util.DateUtil;
import lanvavik.util.LanvaVikHelper;

import app.fortune.OnlineParamManager;
import lib.common.util.AppUtils;
import app.base.web.BaseChromeClient;
import app.base.web.BasePageClient;
import app.base.web.PayActivityHost;
import app.base.web.WebHelper;

import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.MMCJsCallJavaV2;

/**
 * 解疑主页面碎片
 */
public class HomeFragment extends LazyFragment implements View.OnClickListener {

    /***
     * 定义一个webView
     */
    public WebView webView;
    public String homeUrl;

    /**
     * 解疑客户端的数据提供者，处理解疑主页面的数据回调
     */
    public UserInfoProvider userStore;

    /**
     * 解疑客户端主页面的基本联通接口
     */
    public LanvaVikActions navigator;

    /**
     * 主界面头像
     */
    public ImageView avatarView;

    /**
     * 主界面示例用户标记
     */
    public ImageView exampleBadge;

    /**
     * 主界面昵称、性别和生日
     */
    public TextView nameView, genderView, birthdayView;

    /**
     * 加载中、网页内容和加载失败时的刷新视图
     */
    public View loadingView, contentView, refreshView;
    public WebHelper jsBridge;

    /**
     * Delegates with setTop false, so the "markNeedTop" argument is stored as false.
     */
    public static HomeFragment newInstance(boolean setUserVisibleHint) {
        return newInstanceWithTop(setUserVisibleHint, false);
    }

    /**
     * Both keys are read back in onCreate, after the fragment has been created from these
     * arguments.
     */
    public static HomeFragment newInstanceWithTop(boolean setUserVisibleHint, boolean setTop) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("markHomeLazy", setUserVisibleHint);
        arguments.putBoolean("markNeedTop", setTop);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void prepare() {
        // Runs from LazyFragment.tryLoad once the view exists and is visible. Until then userStore
        // and navigator stay null.
        userStore = LanvaVikManager.getInstance().getCallModel();
        navigator = LanvaVikManager.getInstance().getClickListener();
        // Order matters: initWebView creates jsBridge, and the next three methods all call it.
        // Running any of them first would dereference a null jsBridge.
        initWebView();
        initWebClient();
        initChromeClient();
        initJsBridge();
        webView.loadUrl(homeUrl);
        // Called only after userStore is assigned. Before this point refreshUserInfo returns
        // without doing anything.
        refreshUserInfo();
    }

    @Override
    public void onRefresh() {
        // Invoked by LazyFragment's RefreshReceiver when the user-change broadcast arrives, so
        // only the header is redrawn and the web page is left as it is.
        refreshUserInfo();
    }

    /**
     * webview的支付地址验证
     */
    public final boolean isPayUrl(String url) {
        if (url.startsWith("weixin://wap/pay") ||
                url.startsWith("alipays://platformapi/startapp") ||
                url.contains("alipays://platformapi/startApp") ||
                url.contains("https://mclient.alipay.com/cashier/mobilepay.htm")) {
            // A pay URL counts as blocked only when an interceptor exists and asks to block. With
            // no interceptor, or when shouldBlockPay is false, this returns false and the caller
            // treats the URL like any other link.
            PayInterceptor interceptor = LanvaVikManager.getInstance().getOptions();
            if (interceptor != null && interceptor.shouldBlockPay()) {
                return true;
            }
        }
        return false;
    }

    public void initJsBridge() {
        // MMCPayActivity is the default pay screen. A host activity implementing PayActivityHost
        // can supply its own class.
        Class<?> payCls = MMCPayActivity.class;
        if (getActivity() instanceof PayActivityHost) {
            payCls = ((PayActivityHost) getActivity()).getPayActClass();
        }
        // One JsBridge backs both interfaces. Page scripts reach it through the global names
        // "lingjiWebApp" and "MMCWKEventClient".
        JsBridge bridge = new JsBridge(getActivity(), payCls, webView, LanvaVikHelper.createWebParams(""));
        MMCJsCallJava jsCall = new MMCJsCallJava(bridge);
        jsBridge.addJsInterface(jsCall, "lingjiWebApp");
        MMCJsCallJavaV2 jsCallV2 = new MMCJsCallJavaV2(bridge);
        jsBridge.addJsInterface(jsCallV2, "MMCWKEventClient");
    }

    public final void refreshUserInfo() {
        // userStore is null until prepare runs, so a broadcast or call before that changes
        // nothing.
        if (userStore == null) return;
        LanvaVikClientData consumer = userStore.getClientData();
        if (consumer.getIsExample()) {
            exampleBadge.setVisibility(View.VISIBLE);
        } else {
            exampleBadge.setVisibility(View.GONE);
        }
        // Only gender value 1 shows the male label and avatar. Every other value, including 0,
        // falls to the female branch.
        if (consumer.getGender() == 1) {
            genderView.setText("男");
            avatarView.setImageResource(R.drawable.lanvavik_person_user_head_man);
        } else {
            avatarView.setImageResource(R.drawable.lanvavik_person_user_head);
            genderView.setText("女");
        }
        String nickName = consumer.getName();
        // A null or empty name clears the text, so a previous user's name does not linger.
        if (TextUtils.isEmpty(nickName)) {
            nameView.setText("");
        } else {
            nameView.setText(nickName);
        }
        String birth = consumer.getBirthday();
        if (TextUtils.isEmpty(birth)) {
            birthdayView.setText("");
        } else {
            // The stored birthday is reformatted with the exact-hour flag before display. An empty
            // value clears the field instead.
            birth = DateUtil.formatStoredDate(birth, consumer.getIsExactHour());
            birthdayView.setText(birth);
        }
    }

    public void initChromeClient() {
        // The starter sends activity launches from the chrome client to the host activity's
        // startActivityForResult, so results go to the activity, not to this fragment.
        ActivityStarter func = new ActivityStarter();
        HomeChromeClient client = new HomeChromeClient(getActivity(), func);
        jsBridge.setChromeClient(client);
    }

    public void initWebView() {
        // webView must already be bound by onBindView, because the helper wraps it.
        jsBridge = new WebHelper(webView);
        jsBridge.init();
        // The user agent is the string from AppUtils for "lanvavik" followed by a fixed literal
        // suffix.
        String url = AppUtils.getUrl(getActivity(), "lanvavik", false, "200") + "{zxcs_method/100}";
        jsBridge.setUserAgent(url);
    }

    public void initWebClient() {
        HomeWebViewClient webClient = new HomeWebViewClient(getActivity());
        jsBridge.setPageClient(webClient);
    }

    /**
     * 设置主页面网址
     */
    public final void loadHomeUrl() {
        // The online parameter is read with an empty default, so an empty result falls back to
        // the built-in address.
        OnlineParamManager mm = OnlineParamManager.getInstance();
        // Because the default is empty, an empty or missing online value falls through to the
        // built-in address. Either branch overwrites the value set just before this in onCreate.
        String url = mm.getParamCompat(LanvaVikManager.getInstance().getContext(), "obtain_home_url", "");
        if (!TextUtils.isEmpty(url)) {
            homeUrl = url;
        } else {
            homeUrl = "https://www.lanvavik.example/sap/lanvavik.html?channel=kjyx_app_az_1007_lanvavik";
        }
    }

    /**
     * Static forwarders let the inner page client reach the outer instance's methods.
     */
    public static boolean checkPayUrl(HomeFragment cls, String url) {
        return cls.isPayUrl(url);
    }

    public static void showToast(HomeFragment cls, int resId) {
        cls.showToast(resId);
    }

    public class HomeWebViewClient extends BasePageClient {

        /**
         * Reset at each page start and set by onReceivedError. onPageFinished reads it to choose
         * between the content and the refresh view.
         */
        public boolean hasError = false;

        public HomeWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The loading view is hidden in both branches. Only a load without errors shows the
            // content view.
            loadingView.setVisibility(View.GONE);
            if (hasError) {
                contentView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                // Calls the page's global MMCReady function, only after a load that reported no
                // error.
                webView.loadUrl("javascript:MMCReady()");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clearing the flag here lets a reload after a failure show content again.
            hasError = false;
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag outlives this callback, so the later onPageFinished keeps the refresh view
            // instead of switching back to content.
            hasError = true;
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // super is not called. The handler stays pending until a button on the shared dialog
            // answers it.
            showSslWarning(handler);
        }


        /**
         * Always returns true, so the WebView never follows a link itself. Blocked pay URLs stop
         * here. Unblocked pay URLs go down the same path as ordinary links.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 拦截页面内的所有跳转：示例用户只提示切换用户，否则打开解疑详情页
            if (checkPayUrl(HomeFragment.this, url)) {
                return true;
            }
            LanvaVikClientData consumer = userStore.getClientData();
            if (consumer.getIsExample()) {
                showToast(HomeFragment.this, R.string.bazi_lanvavik_toast_change_user_text);
            } else {
                // The flag is inverted: a URL without "apphideform" gives true, and
                // ".../a?apphideform=1" gives false.
                boolean hideForm = !url.contains("apphideform");
                LanvaVikDetailActivity.launch(getActivity(), LanvaVikHelper.buildWebParams(url, hideForm));
            }
            return true;
        }
    }

    /**
     * Built once on the first SSL error and reused for later ones.
     */
    public AlertDialog sslDialog;

    /**
     * Collects every handler that arrives while the dialog is pending. One button press answers
     * all of them and empties the list.
     */
    private final List<SslErrorHandler> pendingSslHandlers = new ArrayList<>();

    public void showSslWarning(final SslErrorHandler handler) {
        // Queued before the dialog check, so an error that arrives while the dialog is already
        // showing is still answered by the same press.
        pendingSslHandlers.add(handler);
        if (sslDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(oms.mmc.R.string.oms_mmc_webView_ssl_warming_title));
            builder.setMessage(getString(oms.mmc.R.string.oms_mmc_webView_ssl_warming));
            builder.setPositiveButton(getString(oms.mmc.R.string.oms_mmc_webView_ssl_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (SslErrorHandler h : pendingSslHandlers) {
                        h.proceed();
                    }
                    pendingSslHandlers.clear();
                }
            });

            builder.setNegativeButton(getString(oms.mmc.R.string.oms_mmc_webView_ssl_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (SslErrorHandler h : pendingSslHandlers) {
                        h.cancel();
                    }
                    pendingSslHandlers.clear();
                }
            });
            // Not cancelable, so back or an outside tap cannot dismiss it. Every queued handler is
            // answered only through one of the two buttons.
            builder.setCancelable(false);
            sslDialog = builder.create();
        }
        // Shown only when not already visible. A second error just joins the queue.
        if (sslDialog != null && !sslDialog.isShowing()) {
            sslDialog.show();
        }
    }

    @Override
    public View createView(LayoutInflater inflator, ViewGroup parent, Bundle bundle) {
        // Inflated without attaching, because LazyFragment caches this root and adds it to a
        // container itself.
        View rootView = inflator.inflate(R.layout.lanvavik_fragment_home, parent, false);
        return rootView;
    }

    @Override
    public void onBindView(View rootView) {
        // Runs only for a newly created root view. A cached root keeps its bindings.
        avatarView = (ImageView) findView(rootView, R.id.baZiUserInfoHeader);
        exampleBadge = (ImageView) findView(rootView, R.id.baZiUserExample);
        nameView = (TextView) findView(rootView, R.id.baZiUserInfoName);
        genderView = (TextView) findView(rootView, R.id.baZiUserInfoSex);
        birthdayView = (TextView) findView(rootView, R.id.baZiUserInfoBirthday);
        // An existing webView is kept, so a bound instance is never replaced here.
        if (webView == null) {
            webView = (WebView) findView(rootView, R.id.lanvavik_webview);
        }
        // Three click targets are registered, all handled in onClick.
        findViewAndClick(rootView, R.id.baZiUserInfoLayout, this);
        findViewAndClick(rootView, R.id.lanvavik_look_order_lt, this);
        findViewAndClick(rootView, R.id.bazi_lanvavik_refresh_click, this);
        contentView = findView(rootView, R.id.lanvavik_show_cdl);
        loadingView = findView(rootView, R.id.lanvavik_loading_rt);
        refreshView = findView(rootView, R.id.lanvavik_refresh_lt);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.baZiUserInfoLayout) {
            if (getActivity() != null) {
                navigator.startLogin(getActivity());
            }
        } else if (viewId == R.id.bazi_lanvavik_refresh_click) {
            // reload fires onPageStarted again, which clears hasError and hides the refresh view.
            webView.reload();
        } else {
            // Every other click target lands here. Among the registered ids, that is only
            // lanvavik_look_order_lt.
            navigator.startRegister(getActivity());
        }
    }

    /**
     * 读取参数并设置主页面的网址
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super runs first, so LazyFragment's setNeedTop(false) is overridden below by the
        // argument.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            boolean lazyLoad = args.getBoolean("markHomeLazy", false);
            if (lazyLoad) {
                // Marks the fragment visible, so the first load happens as soon as the view is
                // created rather than waiting for a pager to report visibility.
                setUserVisibleHint(true);
            }
            boolean needTop = args.getBoolean("markNeedTop", false);
            setNeedTop(needTop);
        }
        // The config address is assigned first, then loadHomeUrl replaces it with the online value
        // or the built-in address.
        homeUrl = LanvaVikConfig.ApiUrls.getWebPageUrl();
        loadHomeUrl();
    }

    @Override
    public void onDestroy() {
        // The WebView is hidden and emptied before super.onDestroy, which removes the broadcast
        // receiver. It is destroyed only after that, and any throwable from destroy is swallowed.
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
                webView = null;
            }
        }
    }

    public class ActivityStarter implements BaseChromeClient.ActivityStarter {
        @Override
        public void start(Intent intent, int requestCode) {
            // Launches go through the host activity, so results return to the activity's
            // onActivityResult.
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * webView的Chrome客户端
     */
    public class HomeChromeClient extends BaseChromeClient {

        public HomeChromeClient(Activity cxt, BaseChromeClient.ActivityStarter callback) {
            super(cxt, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only 100 hides the loading view. Any lower progress shows it again, which works
            // alongside the page client's own toggling.
            if (newProgress == 100) {
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The three JS dialog overrides only forward to BaseChromeClient unchanged.
         */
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
    }
}
