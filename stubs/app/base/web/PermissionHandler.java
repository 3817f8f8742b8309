package app.base.web;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for the maker's web SDK: asks for the storage permission web pages need to save and
 * pick pictures; without it the page's file inputs stay off.
 */
public class PermissionHandler {
    public static final int REQUEST_CODE = 0x1102;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Activity activity;
    private final WebView webView;

    public PermissionHandler(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void start() {
        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            webView.getSettings().setAllowFileAccess(true);
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            webView.getSettings().setAllowFileAccess(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
