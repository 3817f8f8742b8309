package pay.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Stand-in for the maker's V3 pay SDK: a message with a confirm and a cancel button, each running
 * the listener the page gives it (which dismisses the dialog itself).
 */
public class ConfirmDialog {
    private final AlertDialog dialog;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public ConfirmDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage("")
                .setPositiveButton(com.talvavan.pay.R.string.pay_confirm_dialog_ok, null)
                .setNegativeButton(com.talvavan.pay.R.string.pay_confirm_dialog_cancel, null)
                .create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (confirmListener != null) confirmListener.onClick(v);
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (cancelListener != null) cancelListener.onClick(v);
            });
        });
    }

    public void setMessage(int resId) {
        dialog.setMessage(dialog.getContext().getString(resId));
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
