package oms.mmc.widget.wheel;

import android.content.Context;

import oms.mmc.widget.WheelView;

/**
 * Stand-in for the maker's wheel adapter (oms.mmc widget library): gives a WheelView its item count
 * and texts, and tells it when they change.
 */
public abstract class WheelAdapter {

    protected final Context context;
    private int textSize = 18;
    private WheelView wheel;

    public WheelAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemCount();

    public abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        notifyDataChanged();
    }

    public int getTextSize() {
        return textSize;
    }

    public void attach(WheelView wheel) {
        this.wheel = wheel;
    }

    public void notifyDataChanged() {
        if (wheel != null) {
            wheel.refresh();
        }
    }
}
