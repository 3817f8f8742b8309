/*
 * Shows a newer purchase sheet where the user picks one of three option rows (select_1 to
 * select_3) and then pays. The constructor wires the views, loads the pay-button label from an
 * online parameter and fills the per-month prices from the global currency type. selectOption
 * highlights one row, greys the other two, fills the tip texts from the stored dates and records
 * the choice in selectedMonths. The pay button reads selectedMonths to pick a listener method.
 * onCreate preselects option 2, so the dates must be set before the dialog is first shown.
 */
package app.elrevan.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import elrevan.api.ElrevanState;

import app.fortune.OnlineParamManager;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 流月购买dialog
 */
public class LiuyuePayDialog extends Dialog implements View.OnClickListener {
    /**
     * The pay button calls this without a null check, so it must be set before the user can press
     * pay.
     */
    public PayOptionListener payOptionListener;
    public LinearLayout oneMonthLayout;
    public LinearLayout threeMonthLayout;
    public LinearLayout sixMonthLayout;
    public TextView tipText;
    public TextView tipDetailText;
    public TextView oneMonthPrice;
    public TextView sixMonthPrice;
    public TextView threeMonthPrice;
    /**
     * Fixed at construction: the online parameter, or the bundled string resource if that
     * parameter is unavailable.
     */
    public final Button payButton;
    public final String payButtonText;
    /**
     * Holds the number of the chosen row (1, 2 or 3) as passed to selectOption, not a count of
     * months. It stays 0 until a row is selected.
     */
    public int selectedMonths;
    /**
     * The three dates are only stored here. selectOption copies one of them into tipDetailText
     * when its row is chosen.
     */
    public String oneMonthDate;
    public String threeMonthDate;
    public String sixMonthDate;

    public LiuyuePayDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.elrevan_plug_liuyue_pay_dialog_new);
        // getParamCompat takes the resource string as a default value, so the button always gets
        // some label.
        payButtonText = OnlineParamManager.getInstance().getParamCompat(context, "liuyue_paydialog_btn", context.getString(R.string.elrevan_plug_pay_liuyue_dialog_pay_btn));

        oneMonthLayout = (LinearLayout) findViewById(R.id.select_1);
        threeMonthLayout = (LinearLayout) findViewById(R.id.select_2);
        sixMonthLayout = (LinearLayout) findViewById(R.id.select_3);
        oneMonthLayout.setOnClickListener(this);
        threeMonthLayout.setOnClickListener(this);
        sixMonthLayout.setOnClickListener(this);

        payButton = (Button) findViewById(R.id.liuyue_pay_btn);
        payButton.setOnClickListener(this);
        payButton.setText(payButtonText);

        tipText = (TextView) findViewById(R.id.text_tip1);
        tipDetailText = (TextView) findViewById(R.id.text_tip2);

        oneMonthPrice = (TextView) findViewById(R.id.text_price1);
        sixMonthPrice = (TextView) findViewById(R.id.text_price2);
        threeMonthPrice = (TextView) findViewById(R.id.text_price3);

        // The close icon dismisses the dialog without reaching onClick, so no listener method is
        // called.
        findViewById(R.id.elrevan_pay_close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs at the end of the constructor, so the width and prices are set before the dialog is
        // shown.
        setDialogWidth();
        initPriceTexts();
    }

    /**
     * 高亮
     */
    public final void highlightOption(ViewGroup viewGroup) {
        View child0 = viewGroup.getChildAt(0);
        child0.setVisibility(View.VISIBLE);
        TextView child1 = (TextView) viewGroup.getChildAt(1);
        child1.setBackgroundColor(0xFFEB417A);
        child1.setTextColor(0xFFFFFFFF);
        TextView child2 = (TextView) viewGroup.getChildAt(2);
        child2.setBackgroundColor(0xFFEB417A);
        child2.setTextColor(0xFFFFFFFF);
    }

    public void setDialogWidth() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Uses the full screen width minus 60 pixels, leaving a margin at the screen edges.
        params.width = screenWidth - 60;
        getWindow().setAttributes(params);
    }

    /**
     * Chooses three per-month price labels by the integer ElrevanState.currencyType, in the order
     * one, three and six months, and passes them on to setPriceTexts.
     */
    public final void initPriceTexts() {
        String oneMonthPriceText = null;
        String threeMonthPriceText = null;
        String sixMonthPriceText = null;

        switch (ElrevanState.currencyType) {
            case 0://台币
                oneMonthPriceText = "TWD 150/月";
                threeMonthPriceText = "TWD 136.67/月";
                sixMonthPriceText = "TWD 109.17/月";
                break;
            case 1://港币
                oneMonthPriceText = "HKD 38/月";
                threeMonthPriceText = "HKD 35/月";
                sixMonthPriceText = "HKD 28/月";
                break;
            case 2://马币
                oneMonthPriceText = "MYR 20.8/月";
                threeMonthPriceText = "MYR 19.33/月";
                sixMonthPriceText = "MYR 15.33/月";
                break;
            case 3://星币
                oneMonthPriceText = "SGD 6.8/月";
                threeMonthPriceText = "SGD 6.17/月";
                sixMonthPriceText = "SGD 5/月";
                break;
            case 4://美国
                oneMonthPriceText = "USD 5/月";
                threeMonthPriceText = "USD 4.5/月";
                sixMonthPriceText = "USD 3.58/月";
                break;
            case 5://加拿大
                oneMonthPriceText = "CAD 6.5/月";
                threeMonthPriceText = "CAD 6/月";
                sixMonthPriceText = "CAD 4.75/月";
                break;
            case 6://澳洲
                oneMonthPriceText = "AUD 6.5/月";
                threeMonthPriceText = "AUD 6/月";
                sixMonthPriceText = "AUD 4.75/月";
                break;
            case 7://越南
                oneMonthPriceText = "VND 110,000/月";
                threeMonthPriceText = "VND 101,667/月";
                sixMonthPriceText = "VND 81,500/月";
                break;
            case 8://印尼
                oneMonthPriceText = "IDR 65,000/月";
                threeMonthPriceText = "IDR 59,667/月";
                sixMonthPriceText = "IDR 47,833/月";
                break;
            case 9://韩国
                oneMonthPriceText = "KRW 5,500/月";
                threeMonthPriceText = "KRW 5,100/月";
                sixMonthPriceText = "KRW 4,083/月";
                break;
            case 10:
                //人民币
                oneMonthPriceText = "RMB 33/月";
                threeMonthPriceText = "RMB 30/月";
                sixMonthPriceText = "RMB 24.17/月";
                break;
            // For an unknown currency code the method returns early, so the price views keep
            // whatever text the layout gives them.
            default:
                return;
        }

        // Arguments go in the order one, three, six; setPriceTexts routes each to its view.
        setPriceTexts(oneMonthPriceText, threeMonthPriceText, sixMonthPriceText);
    }

    /**
     * 取消高亮
     */
    public final void resetOption(ViewGroup viewGroup) {
        View child0 = viewGroup.getChildAt(0);
        child0.setVisibility(View.INVISIBLE);
        TextView child1 = (TextView) viewGroup.getChildAt(1);
        child1.setBackgroundColor(0xFFFFE9E6);
        child1.setTextColor(0xFF000000);
        TextView child2 = (TextView) viewGroup.getChildAt(2);
        child2.setBackgroundColor(0xFFFFE9E6);
        child2.setTextColor(0xFFBF2A3C);
    }

    /**
     * Each case highlights one row and resets the other two, so exactly one row looks selected. It
     * formats the tip from a string template with a number string, copies one stored date and
     * saves the case number. For example, selectOption(2) highlights the row select_2, fills the
     * tip with "6", shows sixMonthDate and sets selectedMonths to 2. Values other than 1–3 change
     * nothing.
     */
    public void selectOption(int selectID) {
        switch (selectID) {
            case 1:
                highlightOption(oneMonthLayout);
                resetOption(threeMonthLayout);
                resetOption(sixMonthLayout);
                tipText.setText(getContext().getResources().getString(R.string.elrevan_dingyue_dialog_tip1, "1"));
                tipDetailText.setText(this.oneMonthDate);
                selectedMonths = 1;
                break;

            case 2:
                highlightOption(threeMonthLayout);
                resetOption(oneMonthLayout);
                resetOption(sixMonthLayout);
                tipText.setText(getContext().getResources().getString(R.string.elrevan_dingyue_dialog_tip1, "6"));
                tipDetailText.setText(this.sixMonthDate);
                selectedMonths = 2;
                break;
            case 3:
                highlightOption(sixMonthLayout);
                resetOption(threeMonthLayout);
                resetOption(oneMonthLayout);
                tipText.setText(getContext().getResources().getString(R.string.elrevan_dingyue_dialog_tip1, "3"));
                tipDetailText.setText(this.threeMonthDate);
                selectedMonths = 3;
                break;
        }
    }

    /**
     * Stores the date only. It reaches the screen the next time selectOption runs, so a date set
     * after the row is selected appears only after reselecting.
     */
    public void setOneMonthDate(String oneMonthDate) {
        this.oneMonthDate = oneMonthDate;
    }

    public void setPayOptionListener(PayOptionListener listener) {
        this.payOptionListener = listener;
    }

    /**
     * The person-info view is looked up on each call rather than cached.
     */
    public void setPersonInfo(SpannableString personInfo) {
        TextView textView = (TextView) findViewById(R.id.liuyue_pay_person_info);
        textView.setText(personInfo);
    }

    /**
     * text1 goes to text_price1, text3 to the view held in sixMonthPrice (text_price2) and text2
     * to the view held in threeMonthPrice (text_price3).
     */
    public final void setPriceTexts(String text1, String text2, String text3) {
        oneMonthPrice.setText(text1);
        sixMonthPrice.setText(text3);
        threeMonthPrice.setText(text2);
    }

    public void setSixMonthDate(String sixMonthDate) {
        this.sixMonthDate = sixMonthDate;
    }

    public void setThreeMonthDate(String threeMonthDate) {
        this.threeMonthDate = threeMonthDate;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The three rows and the pay button share this handler; the close icon has its own
        // listener.
        if (id == R.id.select_1) {
            selectOption(1);
        } else if (id == R.id.select_2) {
            selectOption(2);
        } else if (id == R.id.select_3) {
            selectOption(3);
        } else if (id == R.id.liuyue_pay_btn) {
            // Maps the stored row number to a listener method: 1 calls payOneMonth, 3 calls
            // payThreeMonths and 2 calls paySixMonths. Any other value calls nothing, but the
            // dialog still closes.
            if (selectedMonths == 1) {
                this.payOptionListener.payOneMonth();
            } else if (selectedMonths == 3) {
                this.payOptionListener.payThreeMonths();
            } else if (selectedMonths == 2) {
                this.payOptionListener.paySixMonths();
            }
            dismiss();
        }
    }

    /**
     * Dialog.onCreate runs the first time the dialog is shown, after the constructor, so this
     * default selection sees the dates the caller has set by then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectOption(2);
    }

    /**
     * At most one method is called per press of the pay button, chosen from selectedMonths.
     */
    public interface PayOptionListener {
        void payOneMonth();

        void payThreeMonths();

        void paySixMonths();
    }
}
