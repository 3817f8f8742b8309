package oms.mmc.widget.viewflow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's widget library page dots: one dot a page, the page shown drawn with
 * the selected drawable.
 */
public class CircleFlowIndicator extends LinearLayout implements FlowIndicator {
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private int current;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorDrawables(Drawable normal, Drawable selected) {
        normalDrawable = normal;
        selectedDrawable = selected;
    }

    @Override
    public void setPageCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            int gap = (int) (4 * getResources().getDisplayMetrics().density);
            dot.setPadding(gap, gap, gap, gap);
            addView(dot);
        }
        onSwitched(current);
    }

    @Override
    public void onSwitched(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i == position ? selectedDrawable : normalDrawable);
        }
    }
}
