package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's widget library bottom bar: the strip under the content where a page's
 * bottom views (an ad) go.
 */
public class MMCBottomBarView extends FrameLayout {

    public MMCBottomBarView(Context context) {
        this(context, null);
    }

    public MMCBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
