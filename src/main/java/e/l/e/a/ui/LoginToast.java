/*
 * Shows short and long toasts through one Toast reused by a singleton, so each new message
 * replaces the text of the current toast instead of queueing another one.
 */
package e.l.e.a.ui;

import android.content.Context;
import android.widget.Toast;

public class LoginToast {
    public Toast toast;

    public volatile static LoginToast instance = null;

    public static LoginToast getInstance() {
        if (instance == null) {
            synchronized (LoginToast.class) {
                instance = new LoginToast();
            }
        }
        return instance;
    }

    public void showShort(Context context, int resId) {
        // The Toast is created with the first caller's context and duration. Later calls only
        // change the text, so showLong after showShort keeps the short duration.
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        }
        toast.setText(resId);
        toast.show();
    }

    public void showShort(Context context, String content) {
        if (toast == null) {
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        }
        toast.setText(content);
        toast.show();
    }

    public void showLong(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        }
        toast.setText(resId);
        toast.show();
    }
}
