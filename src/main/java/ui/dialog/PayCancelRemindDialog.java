/*
 * Shows a reminder after a payment is cancelled, with its texts chosen by an int argument stored
 * under keyRemindType. onCreateView looks up the six text views, wires the open-now and close
 * buttons, and fills the texts through bindRemindType when arguments exist; onStart then makes the
 * window full-width with a transparent background. Either button dismisses the dialog first and
 * then tells the optional PayCancelListener which one was pressed.
 */
package ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class PayCancelRemindDialog extends DialogFragment implements View.OnClickListener {

    public interface PayCancelListener {
        void onOpenNow();
        void onClose();
    }

    /**
     * Optional; when null, the buttons only dismiss.
     */
    public PayCancelListener listener;

    public void setListener(PayCancelListener listener) {
        this.listener = listener;
    }

    /**
     * Views filled by bindRemindType; they are assigned in onCreateView before it runs, so
     * bindRemindType must not be called earlier.
     */
    public TextView titleText;
    public TextView content1Text;
    public TextView content2Text;
    public TextView content3Text;
    public TextView content4Text;
    public TextView confirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_cancel_remind, container, false);
        titleText = view.findViewById(R.id.PayCancelRemind_tvTitle);
        content1Text = view.findViewById(R.id.PayCancelRemind_tvContent1);
        content2Text = view.findViewById(R.id.PayCancelRemind_tvContent2);
        content3Text = view.findViewById(R.id.PayCancelRemind_tvContent3);
        content4Text = view.findViewById(R.id.PayCancelRemind_tvContent4);
        confirmButton = view.findViewById(R.id.PayCancelRemind_tvOpenNow);
        confirmButton.setOnClickListener(this);
        view.findViewById(R.id.PayCancelRemind_ivClose).setOnClickListener(this);
        // Without arguments bindRemindType is never called and the layout's own texts remain; with
        // arguments but no keyRemindType, the type defaults to 0.
        Bundle arguments = getArguments();
        if(arguments != null){
            int remindType = arguments.getInt("keyRemindType", 0);
            bindRemindType(remindType);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the title area from the dialog window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Applied in onStart, once the dialog window exists: transparent background, full width, and a
     * height that follows the content.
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
        // dismiss() comes before the listener call, so a listener that opens another screen does
        // so after this dialog has been asked to close.
        if (v.getId()==R.id.PayCancelRemind_tvOpenNow){
            dismiss();
            if(listener != null){
                listener.onOpenNow();
            }
        }else if(v.getId()==R.id.PayCancelRemind_ivClose){
            dismiss();
            if(listener != null){
                listener.onClose();
            }
        }
    }

    /**
     * Maps the type to a fixed set of string resources: 0 uses the liuyue strings, 1 the liunian
     * strings and is the only type that shows the fourth line, 2 the mingpan strings. Any other
     * value leaves every string empty, so all six views are cleared and content4Text keeps
     * whatever visibility the layout gave it.
     */
    public final void bindRemindType(int remindType){
        String title = "";
        String content1 = "";
        String content2 = "";
        String content3 = "";
        String content4 = "";
        String confirm = "";
        if(remindType == 0){
            // content4 stays empty for this type, and the view is hidden as well so no blank line
            // takes up space.
            content4Text.setVisibility(View.GONE);
            title = getResources().getString(R.string.elrevan_paycancel_liuyue_title);
            content1 = getResources().getString(R.string.elrevan_paycancel_liuyue_content1);
            content2 = getResources().getString(R.string.elrevan_paycancel_liuyue_content2);
            content3 = getResources().getString(R.string.elrevan_paycancel_liuyue_content3);
            confirm = getResources().getString(R.string.elrevan_paycancel_liuyue_confirm);
        }
        else if(remindType == 1){
            content4Text.setVisibility(View.VISIBLE);
            title = getResources().getString(R.string.elrevan_paycancel_liunian_title);
            content1 = getResources().getString(R.string.elrevan_paycancel_liunian_content1);
            content2 = getResources().getString(R.string.elrevan_paycancel_liunian_content2);
            content3 = getResources().getString(R.string.elrevan_paycancel_liunian_content3);
            content4 = getResources().getString(R.string.elrevan_paycancel_liunian_content4);
            confirm = getResources().getString(R.string.elrevan_paycancel_liunian_confirm);
        }
        else if(remindType == 2){
            content4Text.setVisibility(View.GONE);
            title = getResources().getString(R.string.elrevan_paycancel_mingpan_title);
            content1 = getResources().getString(R.string.elrevan_paycancel_mingpan_content1);
            content2 = getResources().getString(R.string.elrevan_paycancel_mingpan_content2);
            content3 = getResources().getString(R.string.elrevan_paycancel_mingpan_content3);
            confirm = getResources().getString(R.string.elrevan_paycancel_mingpan_confirm);
        }
        // All six views are written even when a string is empty, so layout texts never survive a
        // bind.
        titleText.setText(title);
        content1Text.setText(content1);
        content2Text.setText(content2);
        content3Text.setText(content3);
        content4Text.setText(content4);
        confirmButton.setText(confirm);
    }
}
