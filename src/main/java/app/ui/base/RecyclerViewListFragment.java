/*
 * Fills in the list hooks for a RecyclerView screen. A RecyclerLayoutController drives the page,
 * the scroll helper and adapter are built on the scrollable list view, and a swipe pull presenter
 * handles the refresh view. Load-more, bind and ready callbacks are left empty for subclasses.
 */
package app.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.list.core.ListPageController;
import app.list.core.RecyclerLayoutController;
import app.scroll.ScrollController;
import app.scroll.recycler.RecyclerScrollable;
import app.ui.adapter.api.ItemAdapter;
import app.ui.adapter.impl.DelegatingItemAdapter;
import app.ui.adapter.impl.ListItemAdapter;
import app.ui.refresh.PullRefreshController;
import app.ui.refresh.PullRefreshPresenter;
import app.ui.refresh.SwipePullPresenter;
import app.ui.template.base.LayoutManagerProvider;

import oms.mmc.android.fast.framwork.R;
import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.helper.widget.ScrollableRecyclerView;

public abstract class RecyclerViewListFragment<P extends PullRefreshController, V extends ScrollableRecyclerView>
        extends BaseListFragment<P, V> implements LayoutManagerProvider {

    @Override
    public ScrollController<V> createScrollHelper() {
        // The list view is read through presenterHolder, so this works only once the controller
        // has been assigned.
        return new ScrollController(new RecyclerScrollable((ScrollableRecyclerView) getListView()));
    }

    @Override
    public ItemAdapter<BaseItemData> createAdapter() {
        // The fragment itself is passed in alongside the data source, list view and item types,
        // and the default span count of -1 goes in unchanged.
        final ListItemAdapter adapter = new ListItemAdapter(getActivity(), getDataSource(),
                (ScrollableRecyclerView) getListView(),
                getItemTypes(), this, getPageListener(), getSpanCount()
        );
        final ItemAdapter<BaseItemData> delegated = new DelegatingItemAdapter<BaseItemData>(adapter);
        return delegated;
    }

    @Override
    public PullRefreshPresenter<P> createPullRefreshPresenter(P presenterView) {
        // The refresh view must be a SwipePullRefreshLayout at runtime or this cast throws; the
        // raw-type cast lets SwipePullPresenter stand in for PullRefreshPresenter<P>.
        return (PullRefreshPresenter<P>) (PullRefreshPresenter) new SwipePullPresenter((SwipePullRefreshLayout) presenterView);
    }

    @Override
    public ListPageController<P, V> createPresenterFactory() {
        return new RecyclerLayoutController(this, this, this);
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Because the layout is inflated with a null parent, the root's own layout parameters are
        // not applied.
        return inflater.inflate(R.layout.fragment_base_fast_recycler_view_list, null);
    }

    @Override
    public void onBindPresenter(PullRefreshPresenter<P> refreshPresenter, P presenterView) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRecyclerReady(ScrollController<V> helper) {

    }

}
