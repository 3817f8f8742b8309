/*
 * Shows a purchase sheet with one-, three- and six-month options and passes the user's choice to a
 * listener. Tapping an option row ticks only that row's check box through selectDetail. Tapping
 * the pay button reports the first ticked option to the listener, then closes the dialog. Callers
 * fill in the dates, prices and person info through setters before showing it.
 */
package app.elrevan.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 流月购买dialog
 */
public class LiuyuePayDetailDialog extends Dialog implements View.OnClickListener {
    /**
     * May stay null; the pay button then only dismisses the dialog without reporting a choice.
     */
    public PayDetailListener payListener;
    public TextView oneMonthIndexText;
    public TextView oneMonthMoney;
    public TextView threeMonthMoney;
    public TextView sixMonthMoney;
    public CheckBox oneMonthCheck;
    public CheckBox threeMonthCheck;
    public CheckBox sixMonthCheck;

    public LiuyuePayDetailDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.elrevan_plug_liuyue_pay_dialog);

        // Called after setContentView so the window exists; it stretches the dialog to the full
        // screen width.
        setDialogWidth();
        oneMonthIndexText = (TextView) findViewById(R.id.liuyue_one_month_index_text);

        findViewById(R.id.liuyue_pay_one_month_lay).setOnClickListener(this);
        findViewById(R.id.liuyue_pay_three_month_lay).setOnClickListener(this);
        findViewById(R.id.liuyue_pay_six_month_lay).setOnClickListener(this);
        findViewById(R.id.liuyue_pay_btn).setOnClickListener(this);

        oneMonthCheck = (CheckBox) findViewById(R.id.liuyue_pay_one_month_cheBox);
        threeMonthCheck = (CheckBox) findViewById(R.id.liuyue_pay_three_month_cheBox);
        sixMonthCheck = (CheckBox) findViewById(R.id.liuyue_pay_six_month_cheBox);
        oneMonthMoney = (TextView) findViewById(R.id.liuyue_pay_one_month_money);
        threeMonthMoney = (TextView) findViewById(R.id.liuyue_pay_three_month_money);
        sixMonthMoney = (TextView) findViewById(R.id.liuyue_pay_six_month_money);
    }

    /**
     * Reads the display width in pixels and writes it into the window's layout params; the height
     * is left unchanged.
     */
    public void setDialogWidth() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenWidth;
        getWindow().setAttributes(params);
    }

    /**
     * Ticks exactly one of the three check boxes for a known key and clears the other two. An
     * unrecognised key leaves all boxes as they were. A null key throws, because switching on a
     * String calls hashCode.
     */
    public void selectDetail(String position) {

        switch (position) {
            case "liuyue_detail_one_month":
                oneMonthCheck.setChecked(true);
                threeMonthCheck.setChecked(false);
                sixMonthCheck.setChecked(false);
                break;
            case "liuyue_detail_six_month":
                oneMonthCheck.setChecked(false);
                threeMonthCheck.setChecked(false);
                sixMonthCheck.setChecked(true);
                break;
            case "liuyue_detail_three_month":
                oneMonthCheck.setChecked(false);
                threeMonthCheck.setChecked(true);
                sixMonthCheck.setChecked(false);
                break;
        }
    }

    /**
     * Unlike the money views, the date views are not cached in fields, so each setter looks its
     * view up again.
     */
    public void setOneMonthDate(String oneMonthDate) {
        TextView textView = (TextView) findViewById(R.id.liuyue_pay_one_month_date);
        textView.setText(oneMonthDate);
    }

    public void setOneMonthMoney(String oneMonthMoneyString) {
        oneMonthMoney.setText(oneMonthMoneyString);
    }

    public void setPayListener(PayDetailListener payDetailListener) {
        this.payListener = payDetailListener;
    }

    /**
     * Accepts a SpannableString so callers can pass styled text, such as mixed colours or sizes,
     * straight into the view.
     */
    public void setPersonInfo(SpannableString personInfo) {
        TextView textView = (TextView) findViewById(R.id.liuyue_pay_person_info);
        textView.setText(personInfo);
    }

    public void setSixMonthDate(String sixMonthDate) {
        TextView textView = (TextView) findViewById(R.id.liuyue_pay_six_month_date);
        textView.setText(sixMonthDate);
    }

    public void setSixMonthMoney(String sixMonthMoneyString) {
        sixMonthMoney.setText(sixMonthMoneyString);
    }

    public void setThreeMonthDate(String threeMonthDate) {
        TextView textView = (TextView) findViewById(R.id.liuyue_pay_three_month_date);
        textView.setText(threeMonthDate);
    }

    public void setThreeMonthMoney(String threeMonthMoneyString) {
        threeMonthMoney.setText(threeMonthMoneyString);
    }

    @Override
    public void onClick(View v) {
        // The three option rows and the pay button share this handler, which tells them apart by
        // view id.
        int id = v.getId();
        if (id == R.id.liuyue_pay_one_month_lay) {
            selectDetail("liuyue_detail_one_month");
        } else if (id == R.id.liuyue_pay_three_month_lay) {
            selectDetail("liuyue_detail_three_month");
        } else if (id == R.id.liuyue_pay_six_month_lay) {
            selectDetail("liuyue_detail_six_month");
        } else if (id == R.id.liuyue_pay_btn) {
            // With no listener set, no payment call is made, but the dialog still closes below.
            if (payListener != null) {
                // Boxes are checked in the order one, three, six, so only the first ticked one is
                // reported. If none is ticked, no method is called.
                if (oneMonthCheck.isChecked()) {
                    payListener.payOneMonth();
                } else if (threeMonthCheck.isChecked()) {
                    payListener.payThreeMonths();
                } else if (sixMonthCheck.isChecked()) {
                    payListener.paySixMonths();
                }
            }
            // Runs whether or not a listener was set or a box was ticked.
            dismiss();
        }
    }

    /**
     * Receives the chosen term; at most one of these methods is called per press of the pay
     * button.
     */
    public interface PayDetailListener {
        void payOneMonth();

        void payThreeMonths();

        void paySixMonths();
    }

}
