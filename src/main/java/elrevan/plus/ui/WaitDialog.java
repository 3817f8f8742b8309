/*
 * Wraps a plain Dialog holding a waiting layout and exposes only show, dismiss and cancelable;
 * messageView is the layout's text view, reachable as a public field.
 */
package elrevan.plus.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class WaitDialog {
	public TextView messageView;
	public Dialog dialog;
	
	public WaitDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; setContentView then attaches it to the dialog.
		View layout = inflater.inflate(R.layout.elrevan_plug_dialog_wait_layout, null);
		
		dialog = new Dialog(context, R.style.ElreVanPlugProgressDialogStyle);
		messageView = (TextView) layout.findViewById(R.id.dialog_message_text);
		dialog.setContentView(layout);
	}

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
		dialog.show();
	}
}
