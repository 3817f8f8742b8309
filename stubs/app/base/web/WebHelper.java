package app.base.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the maker's web SDK: sets up a WebView for the app's pages (JavaScript, storage,
 * clients, JS objects) and hands activity results to the chrome client's file chooser.
 */
public class WebHelper {
    private final WebView webView;
    private BaseChromeClient chromeClient;

    public WebHelper(WebView webView) {
        this.webView = webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setUserAgent(String userAgent) {
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " " + userAgent);
    }

    public void setChromeClient(WebChromeClient client) {
        if (client instanceof BaseChromeClient) {
            chromeClient = (BaseChromeClient) client;
        }
        webView.setWebChromeClient(client);
    }

    public void setPageClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            chromeClient.onFileChosen(requestCode, resultCode, data);
        }
    }
}
