package framework.common.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import oms.mmc.widget.LunarDateTimeView;

/**
 * Stand-in for the maker's date popup (oms.mmc widget library): a LunarDateTimeView and a confirm
 * button at the bottom of the screen; confirm hands the date to the listener and closes the popup.
 */
public class DatePopup extends PopupWindow {

    private final LunarDateTimeView dateTimeView;

    public DatePopup(Activity activity, LunarDateTimeView.OnDateSelectedListener listener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        dateTimeView = new LunarDateTimeView(activity);
        dateTimeView.setOnDateSelectedListener(listener);
        content.addView(dateTimeView);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dateTimeView.confirm();
            dismiss();
        });
        content.addView(confirm);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public LunarDateTimeView getDateTimeView() {
        return dateTimeView;
    }
}
