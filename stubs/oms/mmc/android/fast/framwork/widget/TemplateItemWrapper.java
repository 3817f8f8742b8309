package oms.mmc.android.fast.framwork.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's list-framework row frame that holds one template's content view.
 */
public class TemplateItemWrapper extends FrameLayout {

    public TemplateItemWrapper(Context context) {
        super(context);
    }
}
