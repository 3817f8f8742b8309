/*
 * Holds the activity passed to attach and exposes it as both Activity and Context; both getters
 * return null before attach runs.
 */
package app.version;

import android.app.Activity;
import android.content.Context;

/**
 * A helper VersionHelper creates for a screen; it keeps the activity it works for.
 */
public class BaseHelper {

    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }
}
