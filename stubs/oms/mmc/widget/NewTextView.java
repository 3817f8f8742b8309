package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the maker's "new" badge text view: a TextView that shows a red dot at its right
 * end until its controller is given another drawable (a transparent one hides the dot).
 */
public class NewTextView extends TextView {

    private final NewController controller;

    public NewTextView(Context context) {
        this(context, null);
    }

    public NewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new NewController(this);
    }

    public NewController getNewController() {
        return controller;
    }
}
