package oms.mmc.push.lock.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the push screen-lock SDK stand-in: takes the activity's content into itself; dragging it
 * right past a third of the width ends the lock screen (onScrollFinish).
 */
public class ScreenLockSwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private float downX;

    public ScreenLockSwipeBackLayout(Context context) {
        super(context);
    }

    public ScreenLockSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onEdgeTouch(EDGE_LEFT);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onScrollStateChange(1, getWidth() == 0 ? 0 : Math.max(0, dx) / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dx > getWidth() / 3f) {
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onScrollOverThreshold();
                        l.onScrollFinish();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();

        void onScrollFinish();
    }
}
