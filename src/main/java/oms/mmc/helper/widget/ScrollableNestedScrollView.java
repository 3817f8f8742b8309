/*
 * Androidx NestedScrollView with no added behaviour, marked as a ContextProvider so scroll helpers
 * can accept it; both constructors just pass through to the parent.
 */
package oms.mmc.helper.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import app.scroll.view.ContextProvider;

public class ScrollableNestedScrollView extends NestedScrollView implements ContextProvider {

    public ScrollableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
