/*
 * Keeps no state; the constructor only touches the application Context and main Looper, so context
 * must be non-null.
 */
package app.list.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MainHandler implements LifecycleMarker {

    public MainHandler(Context context) {
        context.getApplicationContext();
        new Handler(Looper.getMainLooper());
    }

}
