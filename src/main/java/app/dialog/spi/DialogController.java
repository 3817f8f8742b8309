/*
 * Contract for controllers: attach to the application, show on an activity, dismiss, clear
 * listeners.
 */
package app.dialog.spi;

import android.app.Activity;
import android.app.Application;

public interface DialogController<T> {

    public void attach(Application application);

    public void dismiss();

    public void show(Activity activity, CharSequence msg, boolean isCancelable);

    public void clearListeners();

}
