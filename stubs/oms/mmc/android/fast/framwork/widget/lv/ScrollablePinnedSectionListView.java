package oms.mmc.android.fast.framwork.widget.lv;

import android.content.Context;
import android.util.AttributeSet;

import oms.mmc.helper.widget.ScrollableListView;

/**
 * Stand-in for the maker's list-framework pinned-section list: a scrollable list view.
 */
public class ScrollablePinnedSectionListView extends ScrollableListView {

    public ScrollablePinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
