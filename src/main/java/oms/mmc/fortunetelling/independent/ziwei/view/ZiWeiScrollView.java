/*
 * ScrollView that calls one listener on every scroll offset change, flings included; no offsets
 * are passed, so a listener reads getScrollY() itself if it needs them.
 */
package oms.mmc.fortunetelling.independent.ziwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时通知监听者的 ScrollView
 */
public class ZiWeiScrollView extends ScrollView {
    private OnScrollStateChangedListener listener;

    public ZiWeiScrollView(Context context) {
        super(context);
    }

    public ZiWeiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateChanged(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling goes on with no callback.
        if (listener != null) {
            listener.onScrollStateChanged();
        }
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged();
    }
}
