/*
 * ScrollView that reports scroll offsets to its ScrollListener list and tracks whether the content
 * sits at the top or bottom edge. onOverScrolled sets the edge flags from the clamp result; before
 * API 9, where that callback does not fire, onScrollChanged works them out from the scroll offset
 * and child height. Each update then calls notifyEdgeListeners, which reads the flags.
 */
package oms.mmc.helper.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

import app.scroll.view.ContextProvider;

/**
 * 可滚动的ScrollView
 */
public class ScrollableScrollView extends ScrollView implements ContextProvider {

    /**
     * Starts true because a new view shows its content from the top.
     */
    public boolean atTop = true;
    public boolean atBottom = false;
    public ArrayList<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();

    public ScrollableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void notifyEdgeListeners() {
        // Checks atTop first and fires at most one edge callback per call, none when neither flag
        // is set; it runs on every over-scroll, so listeners may be told more than once.
        if (atTop) {
            // 逆向
            for (ScrollListener l : scrollListeners) {
                l.onReachBottom();
            }
        } else if (atBottom) {
            // 逆向
            for (ScrollListener l : scrollListeners) {
                l.onReachTop();
            }
        }
    }


    @Override
    public void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(x, y, clampedX, clampedY);
        // A y of 0 is the top edge, so clampedY there marks the top; any other y with clampedY
        // marks the bottom.
        if (y == 0) {
            atTop = clampedY;
            atBottom = false;
        } else {
            atTop = false;
            atBottom = clampedY;
        }

        notifyEdgeListeners();
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        for (ScrollListener l : scrollListeners) {
            l.onScrollChanged(x, y, oldX, oldY);
        }

        // API 9以前的版本,不会触发onOverScrolled()方法
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            if (getScrollY() == 0) {
                atTop = true;
                atBottom = false;
            } else if ((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()) == getChildAt(0).getHeight()) {
                atBottom = true;
                atTop = false;
            } else {
                atTop = false;
                atBottom = false;
            }

            notifyEdgeListeners();
        }
    }

    public ScrollableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ScrollListener {
        public void onScrollChanged(int x, int y, int oldX, int oldY);

        public void onReachTop();

        public void onReachBottom();

    }
}
