package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import oms.mmc.R;

/**
 * Stand-in for the maker's widget library top bar: a title between a left and a right button. A
 * custom layout must hold the same three ids.
 */
public class MMCTopBarView extends FrameLayout {
    private TextView topTextView;
    private Button leftButton;
    private Button rightButton;

    public MMCTopBarView(Context context) {
        this(context, null);
    }

    public MMCTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayout(R.layout.oms_mmc_top_bar);
    }

    public void setLayout(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        topTextView = findViewById(R.id.oms_mmc_top_bar_title);
        leftButton = findViewById(R.id.oms_mmc_top_bar_left);
        rightButton = findViewById(R.id.oms_mmc_top_bar_right);
    }

    public TextView getTopTextView() {
        return topTextView;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }
}
