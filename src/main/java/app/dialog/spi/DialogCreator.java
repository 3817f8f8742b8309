/*
 * Builds a dialog for an activity with an initial message.
 */
package app.dialog.spi;

import android.app.Activity;

public interface DialogCreator<T> {

    T create(Activity activity, CharSequence msg);
}
