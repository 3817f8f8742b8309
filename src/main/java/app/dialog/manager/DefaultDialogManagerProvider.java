/*
 * Supplies a DialogManager whose controller is a ProgressDialogHelper, which makes the progress
 * dialog the default dialog type.
 */
package app.dialog.manager;

import android.app.Activity;

import app.dialog.DialogManager;
import app.dialog.progress.ProgressDialogHelper;

public class DefaultDialogManagerProvider implements DialogManagerProvider {
    @Override
    public DialogManager provide(Activity activity) {
        return new DialogManager(activity, ProgressDialogHelper.class);
    }
}
