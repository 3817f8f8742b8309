/*
 * GridView that, after drawing its cells, paints a drawable over the cell at the selected adapter
 * position, stretched to that cell's bounds.
 */
package oms.mmc.fortunetelling.independent.ziwei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 月历格子：在选中的日子上画选中框
 */
public class YueLiGridView extends GridView {
    private Drawable icon;
    private int selectedPosition = -1;

    public YueLiGridView(Context context) {
        super(context);
    }

    public YueLiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int resId) {
        icon = getResources().getDrawable(resId);
        invalidate();
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn until both an icon and a position of 0 or more are set; -1 clears the
        // mark.
        if (icon == null || selectedPosition < 0) {
            return;
        }
        // Adapter position minus the first visible position gives the child index; a scrolled-off
        // cell yields null and is skipped.
        View child = getChildAt(selectedPosition - getFirstVisiblePosition());
        if (child == null) {
            return;
        }
        icon.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        icon.draw(canvas);
    }
}
