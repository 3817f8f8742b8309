/*
 * ScrollableView that also declares a scroll-listener interface with the two AbsListView scroll
 * callbacks.
 */
package app.scroll.view;

import android.widget.AbsListView;

/**
 * 扩展的滚动控件
 * 提供 AbsListView 的 滚动监听回调接口
 */
public interface AbsScrollableView extends ScrollableView {

     /**
      * Both methods take the same arguments as AbsListView.OnScrollListener, so an implementation
      * can forward those calls unchanged.
      */
     interface  OnScrollListener{

        /*{@link AbsListView#setOnScrollListener(OnScrollListener)} */
        void onScrollStateChanged(AbsListView view, int scrollState);

        /*{@link AbsListView#setOnScrollListener(OnScrollListener)} */
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

}
