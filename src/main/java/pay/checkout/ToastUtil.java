/*
 * Shows short toasts from a string resource id or from literal text; every overload ends in
 * Toast.makeText with LENGTH_SHORT.
 */
package pay.checkout;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The cast selects the Context overload; without it this call would resolve back to itself and
     * recurse.
     */
    public static void show(Activity activity, int resId) {
        show((Context) activity, resId);
    }

    public static void show(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Activity activity, String text) {
        show(activity, text);
    }
}
