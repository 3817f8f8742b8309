package oms.mmc.lib_highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.highlight.HighLightListener;

/**
 * Stand-in for the maker's highlight guide widget: a dimmed overlay over the activity with a hole
 * over the target view and a tip view placed above or below it; a touch dismisses it.
 */
public class HighLightView extends FrameLayout {

    public enum LOCATIONTYPE { TOP, BOTTOM }

    public enum MASK_TYPE { ROUNDRECT, RECT }

    private final Activity activity;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View tipView;
    private View target;
    private LOCATIONTYPE locationType = LOCATIONTYPE.BOTTOM;
    private MASK_TYPE maskType = MASK_TYPE.RECT;
    private int offsetX;
    private int offsetY;
    private boolean dismissOnTouch = true;
    private HighLightListener listener;

    public HighLightView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(Color.argb(170, 0, 0, 0));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toDip(Context context, int px) {
        return px2dip(context, px);
    }

    private int dip(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTipView(View tipView) {
        this.tipView = tipView;
    }

    public void setAnchorView(View anchor) {
        this.target = anchor;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public void setLocationType(LOCATIONTYPE type) {
        this.locationType = type;
    }

    public void setMaskType(MASK_TYPE type) {
        this.maskType = type;
    }

    public void setOffsetX(int dp) {
        this.offsetX = dp;
    }

    public void setOffsetY(int px) {
        this.offsetY = px;
    }

    public void setOffsetLeft(int dp) {
        this.offsetX = dp;
    }

    public void setOffsetTop(int dp) {
        this.offsetY = dip(dp);
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    public void setHighLightListener(HighLightListener listener) {
        this.listener = listener;
    }

    private RectF targetRect() {
        int[] t = new int[2];
        int[] me = new int[2];
        target.getLocationInWindow(t);
        getLocationInWindow(me);
        float left = t[0] - me[0];
        float top = t[1] - me[1];
        return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (tipView != null) {
            if (tipView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tipView.getParent()).removeView(tipView);
            }
            addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (listener != null) {
            listener.onShow(this);
        }
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (listener != null) {
                listener.onDismiss(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (tipView == null || target == null) {
            return;
        }
        RectF rect = targetRect();
        int x = (int) rect.left + dip(offsetX);
        int y = locationType == LOCATIONTYPE.TOP
                ? (int) rect.top - tipView.getMeasuredHeight() + offsetY
                : (int) rect.bottom + offsetY;
        tipView.layout(x, y, x + tipView.getMeasuredWidth(), y + tipView.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (target != null) {
            RectF rect = targetRect();
            if (maskType == MASK_TYPE.ROUNDRECT) {
                canvas.drawRoundRect(rect, dip(6), dip(6), clearPaint);
            } else {
                canvas.drawRect(rect, clearPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }
}
