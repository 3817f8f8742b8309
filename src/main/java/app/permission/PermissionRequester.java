/*
 * Contract a permission helper fulfils: set the listener, attach the activity, then request with a
 * code that the page's result is matched against.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;

/**
 * Asks for permissions for an activity and tells the listener the answer.
 */
public interface PermissionRequester {
    void setListener(PermissionListener listener);

    void attach(Activity activity);

    void request(Context context, int requestCode, String[] permissions);
}
