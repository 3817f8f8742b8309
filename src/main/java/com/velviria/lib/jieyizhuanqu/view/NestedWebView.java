/*
 * WebView that acts as a nested-scrolling child, so an enclosing nested-scrolling parent can take
 * part in each vertical drag. The NestedScrollingChild methods hand off to one
 * NestedScrollingChildHelper made in the constructors. onTouchEvent offers each move to the parent
 * as a pre-scroll, then reports the rest as a scroll. The fields carry the last touch position and
 * the offsets reported by the parent from one event to the next within a gesture.
 */
package com.velviria.lib.jieyizhuanqu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedWebView extends WebView implements NestedScrollingChild {

    /**
     * Last touch y, corrected for how far the parent moved this view, so the next delta is
     * measured against where the finger is on screen.
     */
    public int lastY;
    public final int[] parentOffset = new int[2];
    /**
     * Total distance the parent has moved this view since ACTION_DOWN. It is added to each event
     * so the WebView sees steady coordinates.
     */
    public int nestedOffsetY;
    public final int[] consumed = new int[2];
    public NestedScrollingChildHelper childHelper;

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    public final void initHelper() {
        childHelper = new NestedScrollingChildHelper(this);
        // The helper must exist before this call, because setNestedScrollingEnabled forwards to
        // it.
        setNestedScrollingEnabled(true);
    }

    // Nested Scroll implements

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        // A copy takes the parent offsets during a move, leaving the passed event with only the
        // accumulated shift.
        MotionEvent moveEv = MotionEvent.obtain(event);

        final int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        // Read before the shift so deltas use the raw position.
        int eventY = (int) event.getY();
        // Shift the original event by the offset accumulated from the nested parent
        event.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                int nowY = eventY;
                // Positive when the finger moves up, which asks to scroll the content down.
                int deltaY = lastY - nowY;
                if (dispatchNestedPreScroll(0, deltaY, consumed, parentOffset)) {
                    deltaY -= consumed[1];
                    moveEv.offsetLocation(0, parentOffset[1]);
                    nestedOffsetY += parentOffset[1];
                }
                int oldY = getScrollY();
                lastY = nowY - parentOffset[1];

                // range is the scroll position the drag would reach, clamped at 0, and overScrollY
                // is the part of deltaY past the top. With oldY 10 and deltaY -30, range is 0 and
                // overScrollY is -20, which is passed as unconsumed.
                int range = Math.max(0, oldY + deltaY);
                int overScrollY = deltaY - (range - oldY);

                if (dispatchNestedScroll(0, range - overScrollY, 0, overScrollY, parentOffset)) {

                    lastY -= parentOffset[1];
                    moveEv.offsetLocation(0, parentOffset[1]);
                    nestedOffsetY += parentOffset[1];
                }
                // Only when the parent neither consumed anything nor moved the view does the
                // WebView scroll itself. Otherwise handled stays false.
                if (Math.abs(consumed[1]) == 0 && Math.abs(parentOffset[1]) == 0) {

                    handled = super.onTouchEvent(moveEv);

                    moveEv.recycle();
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger also ends the nested scroll, the same as lifting or cancelling.
                stopNestedScroll();
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

}
