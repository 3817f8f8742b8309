package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import oms.mmc.widget.wheel.WheelAdapter;

/**
 * Stand-in for the maker's wheel picker (oms.mmc widget library), on the platform's NumberPicker:
 * one row per adapter item, the current item being the picked row.
 */
public class WheelView extends NumberPicker {

    private WheelAdapter adapter;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        refresh();
    }

    /** Reads the adapter's items again; the current item stays where it can. */
    public void refresh() {
        int count = adapter.getItemCount();
        int current = getValue();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(adapter.getItemText(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(Math.min(current, texts.length - 1));
        setWrapSelectorWheel(false);
    }

    /** -1 while the adapter has no items. */
    public int getCurrentItem() {
        return adapter == null || adapter.getItemCount() == 0 ? -1 : getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }
}
