/*
 * A RelativeLayout that lets one child, the view with id can_drag_content, be dragged inside the
 * padded area with ViewDragHelper. On release the child slides to whichever side edge its centre
 * is nearer and keeps its vertical position. onInterceptTouchEvent hands a down inside that child
 * to the helper, and onTouchEvent feeds each event to the helper while also timing each down/up
 * pair to report a tap to the listener. computeScroll keeps redrawing until the settle animation
 * ends.
 */
package com.talvavan.elrevan.lib.system.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class CanDragLayout extends RelativeLayout {

    /**
     * Stays null until setOnDragLayoutClickListener is called, and onTouchEvent skips the tap
     * callback while it is null.
     */
    public DragLayoutClickListener clickListener;//单击事件的实现
    /**
     * Assigned in onFinishInflate, and the helper callbacks and touch methods read it, so the
     * inflated layout must contain a child with that id before any touch arrives.
     */
    public View dragContent;//内部的拖拽控件
    public ViewDragHelper dragHelper;//拖拽工具类
    /**
     * Reused as the target of each release settle: x is a side edge and y is the top at release.
     */
    public Point dragPoint = new Point();//拖拽的位置
    // 为了区分是单击还是拖拽
    public float downX;
    /**
     * These are view-local coordinates from getX/getY; downTime is wall-clock millis. ACTION_UP
     * compares its own values against all three.
     */
    public float downY;
    public long downTime;
    /**
     * Largest distance in pixels between down and up that still counts as a tap. For example, down
     * at (100,100) and up at (124,132) gives a distance of 40 and is still a tap, while up at
     * (130,140) gives 50 and is not.
     */
    public int clickSlop = 40;  // 单击区域


    public CanDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    //计算两点坐标之间的距离
    public static float distance(PointF p1, PointF p2) {
        // Euclidean distance; the order of the two points does not matter.
        return (float) Math.sqrt(Math.pow(p1.y - p2.y, 2) + Math.pow(p1.x - p2.x, 2));
    }

    /**
     * Compares raw screen coordinates against the view's on-screen rectangle, so the answer does
     * not depend on which parent's coordinate space the event is in. A touch exactly on an edge
     * counts as inside.
     */
    public static boolean isTouchInView(View v, MotionEvent e) {
        int[] dragContentLocation = new int[2];
        v.getLocationOnScreen(dragContentLocation);
        int fixX = dragContentLocation[0];
        int fixY = dragContentLocation[1];
        if (e.getRawX() < fixX) {
            return false;
        } else if (e.getRawX() > fixX + v.getWidth()) {
            return false;
        } else if (e.getRawY() < fixY) {
            return false;
        } else if (e.getRawY() > fixY + v.getHeight()) {
            return false;
        }
        return true;
    }

    //拖拽的归位动画进行中时持续刷新
    @Override
    public void computeScroll() {
        // continueSettling(true) advances the view one step and returns true while the settle is
        // unfinished, and invalidate schedules the next computeScroll. Without it the view would
        // stop after the first step.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public final void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {


            //View位置改变时回调
            @Override
            public void onViewPositionChanged(View v, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(v, left, top, dx, dy);
            }

            //触摸到View后回调
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the drag content can be captured, so other children never move.
                return child == dragContent;
            }

            //限制View垂直方向的拖拽范围
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int topBound = getPaddingTop();
                // Largest top that keeps the child fully above the bottom padding. For example, a
                // height of 1000, no padding and a child 200 tall give the range 0..800, and a
                // proposed top of 900 becomes 800.
                int bottomBound = getHeight() - getPaddingBottom() - dragContent.getHeight();

                // If the child is taller than the space, bottomBound is below topBound and min
                // picks bottomBound.
                int newTop = Math.min(Math.max(top, topBound), bottomBound);
                return newTop;
            }

            //限制View水平方向的拖拽范围
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                final int leftBound = getPaddingLeft();
                final int rightBound = getWidth() - getPaddingRight() - dragContent.getWidth();

                // Same clamp horizontally. For example, a width of 720 with 16 padding on each
                // side and a child 100 wide allows a left of 16..604.
                final int newLeft = Math.min(Math.max(left, leftBound), rightBound);

                return newLeft;
            }

            //当View被释放时，靠向较近的一侧
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild == dragContent) {

                    // Compares the child's centre x with the layout's centre x, and exact equality
                    // counts as left. For example, a width of 720 and a child at left 300 that is
                    // 100 wide put the centre at 350, which is below 360, so the child settles at
                    // paddingLeft.
                    boolean isRight = ((dragContent.getLeft() + dragContent.getWidth() / 2) > getWidth() / 2);
                    if (isRight) {
                        dragPoint.x = getWidth() - getPaddingRight() - releasedChild.getWidth();
                    } else {
                        dragPoint.x = getPaddingLeft();
                    }
                    dragPoint.y = releasedChild.getTop();
                    // settleCapturedViewAt only starts the slide; invalidate triggers the first
                    // computeScroll that drives it.
                    dragHelper.settleCapturedViewAt(dragPoint.x, dragPoint.y);
                    invalidate();
                }
            }
        });
    }
    //findView
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here because the children do not exist yet when the constructor runs.
        dragContent = findViewById(R.id.can_drag_content);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }
    //拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down inside the child lets the helper decide on interception; elsewhere
                // the default lets other children receive the touch.
                if (isTouchInView(dragContent, ev)) {
                    return dragHelper.shouldInterceptTouchEvent(ev);
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    //处理事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start of a possible tap for the ACTION_UP check below.
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                long upTime = System.currentTimeMillis();
                float upX = event.getX();
                float upY = event.getY();
                long timeInterval = upTime - downTime;
                float distance = distance(new PointF(downX, downY), new PointF(upX, upY));
                // A tap must last under 1000 ms and move at most clickSlop, and it is reported
                // while the same events still reach the drag helper.
                if (timeInterval < 1000 && distance <= clickSlop && clickListener != null) {
                    clickListener.onClick();
                }
                break;
        }
        // Each event reaches the helper after the tap check, so dragging and tap detection share
        // one event stream.
        dragHelper.processTouchEvent(event);
        // Returning true while inside the child keeps the rest of the gesture coming to this view;
        // outside it, RelativeLayout decides.
        if (isTouchInView(dragContent, event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    //=================点击事件====================
    public interface DragLayoutClickListener {
        void onClick();
    }
    //设置点击事件
    public void setOnDragLayoutClickListener(DragLayoutClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
