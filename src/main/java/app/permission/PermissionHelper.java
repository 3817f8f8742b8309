/*
 * Checks which of the asked permissions are still ungranted, asks the system only for those, and
 * keeps the request code so the page's forwarded result can be matched. A matched result becomes
 * one onGranted or onDenied call on the listener. An activity must be attached before any request,
 * because every permission check and the activity-side request go through it. requestCode holds
 * only the last request that actually reached the system, so a result carrying any other code is
 * dropped.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the permissions not yet granted; the page passes its permission results to
 * onRequestPermissionsResult, which answers the listener.
 */
public class PermissionHelper implements PermissionRequester {
    private PermissionListener listener;
    private Activity activity;
    /**
     * Stays -1 until a request reaches the system; results with any other code are ignored.
     */
    private int requestCode = -1;

    public void setPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setListener(PermissionListener listener) {
        setPermissionListener(listener);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void attach(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void request(Context context, int requestCode, String[] permissions) {
        // The context argument is not read. The check and the request go through the attached
        // activity, and passing that activity as the target sends the answer to its
        // onRequestPermissionsResult.
        requestPermissions(activity, requestCode, null, permissions);
    }

    /**
     * target is the Activity or Fragment whose onRequestPermissionsResult gets the answer; with
     * every permission already granted the listener hears it at once.
     */
    public void requestPermissions(Object target, int requestCode, String[] messages, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing is missing, so the system is not asked and the listener hears success at once;
        // with no listener set, the call does nothing.
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        // Stored only when a dialog will be shown, so an all-granted call leaves the code of an
        // earlier pending request in place.
        this.requestCode = requestCode;
        String[] asked = missing.toArray(new String[0]);
        // A Fragment target gets the result in its own onRequestPermissionsResult; any other
        // target falls back to the attached activity.
        if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results of other requests, and any result arriving while no listener is set, are
        // ignored.
        if (requestCode != this.requestCode || listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as denied. For example,
            // permissions [CAMERA, RECORD_AUDIO] with results [GRANTED] give
            // onDenied([RECORD_AUDIO]).
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied.toArray(new String[0]));
        }
    }
}
