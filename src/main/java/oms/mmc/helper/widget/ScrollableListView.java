/*
 * ListView that relays its one platform scroll callback to AbsScrollableView listeners registered
 * through addScrollListener, and serves items and the adapter under the AbsScrollableView
 * contract. The constructors install the relay, so replacing the list's OnScrollListener later
 * cuts off every registered listener. getListAdapter returns the caller's adapter even after
 * ListView wraps it for header or footer views.
 */
package oms.mmc.helper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.scroll.adapter.ListScrollViewAdapter;
import app.scroll.util.ScrollAdapterChecker;
import app.scroll.view.AbsScrollableView;

/**
 * 可滚动的列表
 */
public class ScrollableListView extends ListView implements AbsScrollableView {
	public final ArrayList<AbsScrollableView.OnScrollListener> scrollListeners = new ArrayList<AbsScrollableView.OnScrollListener>();
	
	public ScrollableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initScrollListener();
	}

	public ScrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initScrollListener();
	}
	
	@Override
	public View getItemView(int position) {
		final int first = getFirstVisiblePosition();
		// Example: first 3 with 4 children gives last 6; position 5 returns child 2, while
		// position 8 falls through to the adapter.
		final int last = first + getChildCount() - 1;

		if (position >= first && position <= last) {
			return getChildAt(position - first);
		} else {
			return getAdapter().getView(position, null, this);
		}
	}
	
	/**
	 * 添加滚动监听器
	 */
	public void addScrollListener(AbsScrollableView.OnScrollListener l){
		// Duplicates are not filtered, so adding the same listener twice makes it receive each
		// event twice.
		scrollListeners.add(l);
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
        ListAdapter adapter = super.getAdapter();
        // ListView wraps the adapter in a HeaderViewListAdapter once headers or footers are added;
        // unwrapping returns the adapter the caller set.
        if(adapter instanceof HeaderViewListAdapter){
            return  (ListScrollViewAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else {
            return (ListScrollViewAdapter) adapter;
        }
    }

    @Override
    public void setListAdapter(ListScrollViewAdapter adapter) {
        ScrollAdapterChecker.checkAdapter(adapter);
        // Goes through this ListView's setAdapter, so any header or footer wrapping still applies;
        // the cast throws if the adapter is not a ListAdapter.
        setAdapter((ListAdapter) adapter);
    }

}
