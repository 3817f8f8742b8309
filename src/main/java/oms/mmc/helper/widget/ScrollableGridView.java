/*
 * GridView that relays its single platform scroll callback to any number of AbsScrollableView
 * listeners and exposes items and adapter through the AbsScrollableView contract. Both
 * constructors install the relay in initScrollListener, so a later setOnScrollListener call would
 * replace it and stop the relay. Listeners are added straight to the public scrollListeners list.
 */
package oms.mmc.helper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

import app.scroll.adapter.ListScrollViewAdapter;
import app.scroll.util.ScrollAdapterChecker;
import app.scroll.view.AbsScrollableView;

/**
 * 可滚动的grid view
 */
public class ScrollableGridView extends GridView implements AbsScrollableView {
	
	/**
	 * Iterated on every scroll event from the relay installed by initScrollListener.
	 */
	public final ArrayList<AbsScrollableView.OnScrollListener> scrollListeners = new ArrayList<AbsScrollableView.OnScrollListener>();
	
	public ScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initScrollListener();
	}

	public ScrollableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initScrollListener();
	}
	
	@Override
	public View getItemView(int position) {
		// Visible items occupy positions first..last; e.g. first 10 with 5 children gives last 14,
		// so position 12 maps to child index 2.
		final int first = getFirstVisiblePosition();
		final int last = first + getChildCount() - 1;

		if (position >= first && position <= last) {
			return getChildAt(position - first);
		} else {
			// Off-screen positions get a freshly built view from the adapter, with no recycled
			// view passed in and not attached to this grid.
			return getAdapter().getView(position, null, this);
		}
	}
	
	/**
	 * 添加滚动监听器
	 */
	public final void initScrollListener(){
		setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (AbsScrollableView.OnScrollListener l : scrollListeners) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (AbsScrollableView.OnScrollListener l : scrollListeners) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }
        });
	}

    @Override
    public ListScrollViewAdapter getListAdapter() {
        return (ListScrollViewAdapter) super.getAdapter();
    }

    @Override
    public void setListAdapter(ListScrollViewAdapter adapter) {
        ScrollAdapterChecker.checkAdapter(adapter);
        // The cast throws ClassCastException if the adapter is not also a ListAdapter.
        super.setAdapter((ListAdapter) adapter);
    }

}
