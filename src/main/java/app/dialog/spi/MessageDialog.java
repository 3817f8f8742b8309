/*
 * Dialog type whose message text can be replaced after creation.
 */
package app.dialog.spi;

import android.content.DialogInterface;

/**
 * 能支持设置Message的Dialog
 */
public interface MessageDialog extends DialogInterface {

    void setMessage(CharSequence message);
}
