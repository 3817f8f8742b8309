/*
 * Factory and event hooks that a list screen supplies: scroll helper, refresh view factory, page
 * data source, item type map, load-state presenter and item adapter, plus refresh, load-more and
 * list-ready callbacks.
 */
package app.ui.base;

import java.util.HashMap;

import app.loading.contract.LoadContract;
import app.refresh.view.RefreshViewFactory;
import app.scroll.ScrollController;
import app.scroll.view.ScrollableView;
import app.ui.adapter.api.ItemAdapter;

public interface ListHost<T, V extends ScrollableView> {

    ScrollController<V> createScrollHelper();

    RefreshViewFactory createDataHelper();

    /**
     * 创建数据源
     */
    PageSource<T> createDataSource();

    HashMap<Integer, Class> getItemTypes();

    /**
     * 刷新列表
     */
    void refresh();

    void onLoadMore();


    LoadContract createPagePresenter();

    void onRecyclerReady(ScrollController<V> helper);


    ItemAdapter<T> createAdapter();
}
