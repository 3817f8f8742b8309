package pay.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * Stand-in for the maker's V3 pay SDK: the spinner shown while a payment runs.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
    }
}
