/*
 * Assembles a list page from parts the ListHost creates: the refresh presenter and list view from
 * the container, a ListController, a data source with its item list, an adapter, a scroll helper
 * and the load and refresh helpers. initViews must run before onPageReady and initLoader, because
 * both use list, items and itemAdapter. A repeated initViews keeps the list, data source, items
 * and adapter that already exist, but recreates the presenter, scroll helper and helpers.
 * onPageReady loads from the network only when the item list is empty.
 */
package app.list.core;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import oms.mmc.android.fast.framwork.R;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;

import app.loading.contract.LoadContract;
import app.refresh.view.RefreshViewFactory;
import app.scroll.ScrollController;
import app.scroll.view.ScrollableView;
import app.ui.adapter.api.ItemAdapter;
import app.ui.adapter.extra.ExtraInfoHolder;
import app.ui.base.ListCallback;
import app.ui.base.ListHost;
import app.ui.base.PageSource;
import app.ui.refresh.PullRefreshController;
import app.ui.refresh.PullRefreshPresenter;
import app.ui.template.base.TemplateMarker;

public abstract class ListPageController<P extends PullRefreshController, V extends ScrollableView> {
    public LoadContract refreshHelper;
    public ListController<BaseItemData> list;
    /**
     * Created once in the constructor and handed to the adapter on every initViews.
     */
    public ExtraInfoHolder itemCallback;
    public PageSource<BaseItemData> dataProvider;
    public ScrollableView listView;
    public ItemAdapter<BaseItemData> itemAdapter;
    public PullRefreshPresenter refreshLayout;
    public ArrayList<BaseItemData> items;
    public RefreshViewFactory viewFactory;
    public ScrollController pageLoader;

    public void onPageReady() {
        setupModel(pageModel);
        // An empty list triggers a network load, and onLoadMore follows in either case.
        if (getItems().size() == 0) {
            getListAdapter().loadFromNetwork();
        }
        pageHost.onLoadMore();
    }

    public void notifyPageShown() {
        pageHost.refresh();
    }

    public ListHost pageHost;
    public ListCallback options;
    public TemplateMarker pageModel;

    /**
     * No-op hook. initViews calls it after the presenter and list view are found, and before the
     * ListController and data source are set up.
     */
    public void configure(TemplateMarker pageModel) {

    }

    public ListPageController(ListHost fragment, TemplateMarker pageTemplate, ListCallback options) {
        this.pageHost = fragment;
        this.pageModel = pageTemplate;
        this.options = options;
        itemCallback = new ExtraInfoHolder();
    }


    public abstract void setupModel(TemplateMarker pageTemplate);

    public void destroy() {
        // The null check lets destroy run even if initViews never did.
        if (this.list != null)
            this.list.cancelLoad();
    }

    public void initLoader() {
        this.pageLoader = this.pageHost.createScrollHelper();
        this.pageLoader.getScrollable();
        // The same scroll helper goes to the list, the adapter and the host.
        this.list.setPager(this.pageLoader);
        this.itemAdapter.setScrollCallback(this.pageLoader);
        this.pageHost.onRecyclerReady(this.pageLoader);
    }


    public void initViews(Activity activity, View container) {
        // Both ids must exist in the container layout, or findViewById returns null and the calls
        // that follow fail.
        PullRefreshController presenter = container.findViewById(R.id.fast_refresh_layout);
        refreshLayout = options.createPullRefreshPresenter(presenter);
        options.onBindPresenter(refreshLayout, refreshLayout.getView());
        listView = container.findViewById(R.id.fast_list);

        configure(pageModel);

        if (null == this.list) {
            // An existing ListController keeps the presenter and list view it was built with, even
            // though both were just read again.
            this.list = new ListController<BaseItemData>(activity, refreshLayout, listView);
        }

        if (dataProvider == null) {
            this.dataProvider = this.pageHost.createDataSource();
        }
        this.list.setDataSource(dataProvider);

        if (items == null) {
            this.items = this.dataProvider.getItems();
        }

        if (this.itemAdapter == null) {
            this.itemAdapter = this.pageHost.createAdapter();
        }
        this.itemAdapter.setExtraInfo(itemCallback);

        // Requires both list and itemAdapter, so it runs after they are set and before the adapter
        // is attached.
        this.initLoader();
        this.list.setAdapter(this.itemAdapter);

        refreshHelper = this.pageHost.createPagePresenter();
        viewFactory = this.pageHost.createDataHelper();

        // Binding comes last, after the adapter and pager are both in place.
        this.list.bindViews(refreshHelper, viewFactory);
    }

    public ItemAdapter<BaseItemData> getItemAdapter() {
        return itemAdapter;
    }

    public ArrayList<BaseItemData> getItems() {
        return items;
    }

    public PageSource<BaseItemData> getDataProvider() {
        return dataProvider;
    }

    public ListController<BaseItemData> getListAdapter() {
        return list;
    }

    public PullRefreshPresenter getRefreshLayout() {
        return refreshLayout;
    }

    public ScrollableView getListView() {
        return listView;
    }
}
