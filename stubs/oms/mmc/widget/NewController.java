package oms.mmc.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.TextView;

/**
 * Stand-in for the maker's badge controller of NewTextView: the badge is the view's right
 * compound drawable, a red dot at first.
 */
public class NewController {

    private final TextView view;

    public NewController(TextView view) {
        this.view = view;
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(0xFFE53935);
        int size = (int) (8 * view.getResources().getDisplayMetrics().density);
        dot.setBounds(0, 0, size, size);
        setNewDrawable(dot);
    }

    public void setNewDrawable(int resId) {
        Drawable drawable = view.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setNewDrawable(drawable);
    }

    private void setNewDrawable(Drawable drawable) {
        Drawable[] current = view.getCompoundDrawables();
        view.setCompoundDrawables(current[0], current[1], drawable, current[3]);
    }
}
