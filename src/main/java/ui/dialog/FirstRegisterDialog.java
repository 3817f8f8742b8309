/*
 * Shows a full-width prompt with a go-now button and a close button. Go-now sends the user to the
 * set-password screen when LoginSession already reports a login, otherwise to the login home, and
 * then dismisses; close just dismisses. Every dismissal, from either button or from the system, is
 * forwarded to the optional DismissListener.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import e.l.e.a.facade.LoginSession;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class FirstRegisterDialog extends DialogFragment implements View.OnClickListener {

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Optional; when null, dismissal has no extra effect.
     */
    public DismissListener listener;

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_register, container, true);
        view.findViewById(R.id.FirstRegister_tvGoNow).setOnClickListener(this);
        view.findViewById(R.id.FirstRegister_ivClose).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the title area from the dialog window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * By onStart the dialog and its window exist; the transparent background lets the layout's own
     * shape show, the width is stretched to the screen and the height follows the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // openRegister runs before dismiss, so the next screen is started while this fragment's
        // context is still available.
        if (v.getId()==R.id.FirstRegister_tvGoNow){
            openRegister(getContext());
            dismiss();
        }else if (v.getId()==R.id.FirstRegister_ivClose){
            dismiss();
        }
    }

    public final void openRegister(Context context) {
        if (LoginSession.getInstance().isLogin()){
            LoginSession.getInstance().getLoginService().openSetPassword(context,false);
        }else{
            LoginSession.getInstance().getLoginService().openLoginHome(context);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
