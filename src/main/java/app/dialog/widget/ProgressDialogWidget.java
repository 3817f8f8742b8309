/*
 * Platform ProgressDialog marked as a MessageDialog; its inherited setMessage satisfies the
 * interface.
 */
package app.dialog.widget;

import android.app.ProgressDialog;
import android.content.Context;

import app.dialog.spi.MessageDialog;

public class ProgressDialogWidget extends ProgressDialog implements MessageDialog {

    public ProgressDialogWidget(Context context) {
	super(context);
    }
}
