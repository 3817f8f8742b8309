/*
 * Dialog helper that creates a ProgressDialogWidget on the activity; create sets the message only
 * when it is non-null, and show sets it again anyway.
 */
package app.dialog.progress;

import android.app.Activity;

import app.dialog.BaseDialogHelper;
import app.dialog.widget.ProgressDialogWidget;

public class ProgressDialogHelper extends BaseDialogHelper<ProgressDialogWidget>{

    @Override
    public ProgressDialogWidget create(Activity activity, CharSequence message) {
        ProgressDialogWidget dialog = new ProgressDialogWidget(activity);
        if (message != null) {
            dialog.setMessage(message);
        }
        return dialog;
    }
}
