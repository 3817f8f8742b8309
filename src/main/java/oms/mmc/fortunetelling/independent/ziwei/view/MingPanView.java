/*
 * Host view that hands measuring, drawing and touches to a MingPanRenderer; with no renderer it
 * measures by platform defaults, draws nothing extra and handles touches as a plain view.
 */
package oms.mmc.fortunetelling.independent.ziwei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.elrevan.base.draw.MingPanRenderer;

/**
 * 命盘的承载 View：尺寸、绘制和触摸都交给 MingPanRenderer
 */
public class MingPanView extends View {
    private MingPanRenderer mingAdapter;
    private boolean touchEnabled = true;
    private boolean square = true;

    public MingPanView(Context context) {
        super(context);
    }

    public MingPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param touchEnabled 点击宫位交给 renderer
     * @param square       renderer 不定高度时，高度取宽度
     */
    public void configure(boolean touchEnabled, boolean square) {
        this.touchEnabled = touchEnabled;
        this.square = square;
        // Both flags change measuring, hence the new layout; the renderer setter also invalidates
        // so the new chart is drawn.
        requestLayout();
    }

    public void setMingAdapter(MingPanRenderer mingAdapter) {
        this.mingAdapter = mingAdapter;
        requestLayout();
        invalidate();
    }

    public MingPanRenderer getMingAdapter() {
        return mingAdapter;
    }

    /**
     * 命盘没有要先收起的状态，返回键总是可以离开
     */
    public boolean canExit() {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // -1 from the renderer, or no renderer at all, means the view picks that dimension itself.
        int width = mingAdapter == null ? -1 : mingAdapter.measureColumn(widthMeasureSpec);
        int height = mingAdapter == null ? -1 : mingAdapter.measureRow(heightMeasureSpec);
        if (width == -1) {
            width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        }
        if (height == -1) {
            // When square, an unset height copies the width, so a 300px-wide view measures 300 by
            // 300.
            height = square ? width : getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mingAdapter != null) {
            mingAdapter.drawContent(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mingAdapter == null) {
            return super.onTouchEvent(event);
        }
        // Only down and up reach the renderer; moves and cancels are still consumed, since true is
        // returned for every event while touch is on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mingAdapter.onTouchDown(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mingAdapter.onTouchUp(event);
            // Calling performClick after the up keeps accessibility click handling in step with
            // the renderer's tap.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
