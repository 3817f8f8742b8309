package oms.mmc.android.fast.framwork.widget.rv.base;

/**
 * Stand-in for the maker's list-framework item: one list row, drawn by the template registered
 * for its view type.
 */
public interface BaseItemData {
    int getViewType();
}
