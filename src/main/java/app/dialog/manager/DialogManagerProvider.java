/*
 * Factory that builds a DialogManager for a given activity.
 */
package app.dialog.manager;

import android.app.Activity;

import app.dialog.DialogManager;

public interface DialogManagerProvider{
    public DialogManager provide(Activity activity);
}
