/*
 * Callbacks that BaseDialogHelper sends when its dialog is created, shown, dismissed or released.
 */
package app.dialog.listener;

import android.app.Activity;

public interface DialogListener<T> {
    public void onCreated(T t,Activity activity,CharSequence message);

    public void onShown();

    public void onDismissed();
    public void onReleased();
}
