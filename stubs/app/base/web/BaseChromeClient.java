package app.base.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Stand-in for the maker's web SDK: a chrome client that opens the system file chooser for a
 * page's file input through the screen's starter and hands the picked file back to the page.
 */
public class BaseChromeClient extends WebChromeClient {
    public static final int REQUEST_FILE = 0x1101;

    public interface ActivityStarter {
        void start(Intent intent, int requestCode);
    }

    protected final Activity activity;
    private final ActivityStarter starter;
    private ValueCallback<Uri[]> filePathCallback;

    public BaseChromeClient(Activity activity, ActivityStarter starter) {
        this.activity = activity;
        this.starter = starter;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallback = callback;
        starter.start(params.createIntent(), REQUEST_FILE);
        return true;
    }

    void onFileChosen(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
