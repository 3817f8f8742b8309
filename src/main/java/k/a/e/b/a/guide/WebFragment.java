/*
 * Hosts a web page in a WebView that is built in code and exposes a JsWebBridge to page scripts.
 * newInstance stores the intent parameters, and initView wires the progress bar, the reload view
 * and the WebView. It then sets up settings, clients and the script interface before loading, so
 * the interface is in place for the first page.
 */
package k.a.e.b.a.guide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.core.base.web.BaseWebFragment;
import k.a.e.b.a.web.JsWebBridge;
import app.core.pay.PayActivityHost;

import oms.mmc.R;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.WebIntentParams;

public class WebFragment extends BaseWebFragment {

    public static WebFragment newInstance(WebIntentParams params) {
        WebFragment fragment = new WebFragment();
        Bundle b = new Bundle();
        // With null params no arguments are set at all.
        if (params != null) {
            b.putParcelable("com_velviria_web_intent_params", params);
            fragment.setArguments(b);
        }
        return fragment;
    }

    @Override
    public void addJavaScriptInterface() {
        Class<?> payClass = MMCPayActivity.class;
        // MMCPayActivity is the payment screen unless the host activity implements PayActivityHost
        // and supplies its own class.
        if (getActivity() instanceof PayActivityHost) {
            payClass = ((PayActivityHost) getActivity()).getPayActClass();
        }

        JsWebBridge bridge = new JsWebBridge(getActivity(), payClass, webView, intentParams);
        MMCJsCallJava jcj = new MMCJsCallJava(bridge);
        // Page scripts reach the bridge through the global name lingjiWebApp.
        webController.addJavascriptInterface(jcj, "lingjiWebApp");
    }

    @Override
    public void initView() {
        progressBar = (ProgressBar) findView(R.id.web_progressbar);
        reloadLayout = findView(R.id.web_reload_layout);
        FrameLayout container = (FrameLayout) findView(R.id.web_container);
        webView = new WebView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Index 0 puts the WebView below the container's other children, so the progress bar and
        // reload view draw on top of it.
        container.addView(webView, 0, params);

        reloadLayout.setVisibility(View.GONE);
        reloadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reload view starts hidden; when shown, a tap on it reloads the current page.
                webView.reload();
            }
        });
        setupWebSettings();
        setupWebViewClient();
        setupWebChromeClient();
        addJavaScriptInterface();
        loadWebContent();
    }
}
