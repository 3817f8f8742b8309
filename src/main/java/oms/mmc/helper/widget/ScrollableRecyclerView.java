/*
 * RecyclerView adapted to the ScrollableView contract: it looks up item views by adapter position
 * and installs a ListScrollViewAdapter after passing it to ScrollAdapterChecker. It adds no
 * scrolling logic of its own.
 */
package oms.mmc.helper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.scroll.adapter.ListScrollViewAdapter;
import app.scroll.util.ScrollAdapterChecker;
import app.scroll.view.ScrollableView;

/**
 * 可滚动的RecyclerView
 */
public class ScrollableRecyclerView extends RecyclerView implements ScrollableView {

    public ScrollableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public View getItemView(int pos) {
        // Only positions with a bound view holder have a view; off-screen or not yet laid out
        // positions return null.
        ViewHolder vh = findViewHolderForAdapterPosition(pos);
        return vh != null ? vh.itemView : null;
    }

    @Override
    public ListScrollViewAdapter getListAdapter() {
        return (ListScrollViewAdapter) super.getAdapter();
    }

    @Override
    public void setListAdapter(ListScrollViewAdapter adapter) {
        ScrollAdapterChecker.checkAdapter(adapter);
        // The cast throws ClassCastException if the adapter is not a RecyclerView.Adapter.
        super.setAdapter((RecyclerView.Adapter) adapter);
    }
}
