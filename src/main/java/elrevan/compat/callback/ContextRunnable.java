/*
 * Runs the wrapped Runnable whenever the context callback fires, on attach and on detach alike,
 * and does nothing while the field is null.
 */
package elrevan.compat.callback;

import android.content.Context;

import app.callback2.EmptyContextCallback;

public class ContextRunnable extends EmptyContextCallback {
    public Runnable callback;
    public ContextRunnable(Runnable r) {
        callback = r;
    }
    @Override
    public void onAttach(Context context) {
        if (callback != null)callback.run();
    }

    @Override
    public void onDetach(Context context) {
        if (callback != null)callback.run();
    }
}
