/*
 * Builds a pull-to-refresh list screen on top of BaseFragment. Once the base content view exists,
 * a ListPageController from createPresenterFactory is initialized on it. The fragment then
 * registers itself for item clicks, long clicks and list load events, and the page is reported
 * shown. Adapter, data source, list view and refresh view are all read back from that controller,
 * which is destroyed with the fragment.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.list.core.ListController;
import app.list.core.ListPageController;

import app.loading.contract.LoadContract;
import app.loading.view.LoadStateViewFactory;
import app.refresh.view.DefaultRefreshViewFactory;
import app.refresh.view.RefreshViewFactory;
import app.ui.adapter.api.ItemListeners;
import app.ui.adapter.api.ItemAdapter;
import app.ui.refresh.PullRefreshController;
import app.ui.template.base.BaseTemplateView;
import app.ui.template.base.TemplateMarker;
import app.scroll.view.ScrollableView;

import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;

public abstract class BaseListFragment<P extends PullRefreshController, V extends ScrollableView> extends BaseFragment implements
        ListHost<BaseItemData, V>, PresenterProvider<P, V>, ListCallback<P>, ItemListeners.ItemClickCallback, TemplateMarker, ItemListeners.ItemLongClickCallback, app.list.core.ListCallback<BaseItemData> {

    public ListPageController<P, V> presenterHolder;

    @Override
    public RefreshViewFactory createDataHelper() {
        return new DefaultRefreshViewFactory();
    }

    /**
     * Returns -1 by default, which RecyclerViewListFragment passes straight into its item adapter;
     * subclasses override this to supply a span count.
     */
    public int getSpanCount() {
        return -1;
    }

    /**
     * These accessors all read presenterHolder, so they may only be used after createContentView
     * has assigned it; before that they throw NullPointerException.
     */
    public ItemAdapter<BaseItemData> getAdapter() {
        return presenterHolder.getItemAdapter();
    }

    public PageSource<BaseItemData> getDataSource() {
        return presenterHolder.getDataProvider();
    }

    public ListController<BaseItemData> getPageListener() {
        return presenterHolder.getListAdapter();
    }

    /**
     * This is an unchecked cast: the refresh layout's view must really be of type P, or callers
     * get a ClassCastException.
     */
    public P getPresenter() {
        return (P) presenterHolder.getRefreshLayout().getView();
    }

    public V getListView() {
        return (V) presenterHolder.getListView();
    }


    @Override
    public void onItemClick(View v, BaseTemplateView templateView, int position) {

    }


    @Override
    public void refresh() {
        presenterHolder.onPageReady();
    }

    @Override
    public LoadContract createPagePresenter() {
        return new LoadStateViewFactory();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super attaches the container and sets the root view, and the controller is then
        // initialized on that same view.
        final View view = super.createContentView(inflater, container, savedInstanceState);
        // A new controller is created on every call, so each rebuild of the content view replaces
        // the previous instance.
        presenterHolder = createPresenterFactory();
        presenterHolder.initViews(getActivity(), view);

        final ItemListeners presenterAdapter = presenterHolder.getItemAdapter();
        presenterAdapter.addClickListener(this);
        presenterAdapter.addLongClickListener(this);

        presenterHolder.getListAdapter().setListener(this);

        presenterHolder.notifyPageShown();
        return view;
    }

    @Override
    public void onLoadStart(ItemAdapter<BaseItemData> adapter, boolean firstPage, boolean showLoadingCache) {

    }

    @Override
    public void onCacheLoadStart(ItemAdapter<BaseItemData> adapter, boolean firstPage, boolean showLoadingCache) {

    }

    @Override
    public void onCacheLoaded(ItemAdapter<BaseItemData> adapter, ArrayList<BaseItemData> items, boolean firstPage, boolean hasMore) {

    }

    @Override
    public void onLoaded(ItemAdapter<BaseItemData> adapter, ArrayList<BaseItemData> items, boolean firstPage, boolean hasMore) {

    }

    @Override
    public boolean onItemLongClick(View v, BaseTemplateView templateView, int position) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenterHolder is assigned only in createContentView, so it is null if no view was ever
        // built.
        if (presenterHolder != null) {
            presenterHolder.destroy();
        }
    }
}
