/*
 * Drives a paged list on top of a PageSource: loadFromNetwork reloads through reload and hands
 * results to adapter.addItems, while loadData fetches the next page through loadNext and hands it
 * to appendItems. Both share the single loadTask field, so at most one load is tracked at a time.
 * The pull-to-refresh host and clicks on the empty or refresh views trigger reloads, and the
 * scroll listener's onBottom triggers appends. After each load the empty presenter and refresh
 * view are switched to the matching state, and the optional ListCallback is notified. Call
 * setPager before setAdapter and bindViews before any load, because those paths dereference pager,
 * emptyView and errorView without null checks.
 */
package app.list.core;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import app.loading.contract.LoadContract;
import app.refresh.view.RefreshViewFactory;
import app.scroll.ScrollController;
import app.scroll.adapter.NoOpScrollListener;
import app.scroll.view.ScrollableView;
import app.ui.adapter.api.ItemAdapter;
import app.ui.base.PageSource;
import app.ui.refresh.PullRefreshPresenter;
import oms.mmc.android.fast.framwork.async.AsyncTask;

/**
 * 列表控制器。
 */
public class ListController<T> {
    public Activity activity;
    /**
     * Must be non-null at construction, since the constructor installs the refresh listener on it;
     * every pull-to-refresh then runs loadFromNetwork.
     */
    public PullRefreshPresenter<?> host;
    /**
     * Set through setAdapter, which also attaches it to the pager's scrollable view.
     */
    public ItemAdapter adapter;
    /**
     * Created in bindViews and bound to the host's view; shows loading, empty, error or restored
     * content for the whole list.
     */
    public LoadContract.Presenter emptyView;
    /**
     * Created in bindViews and bound to the list view; shows loading, fail, normal or no-more
     * states.
     */
    public RefreshViewFactory.RefreshView errorView;
    public ScrollController pager;
    public ScrollableView view;
    public PageSource dataSource;
    /**
     * Optional; every notification is guarded by a null check.
     */
    public ListCallback listener;
    /**
     * Read only through isLoading: passed to reload and the adapter, sent as the callbacks'
     * isRefresh argument, and checked in onTop and onBottom.
     */
    public boolean loading = false;
    /**
     * Only consulted when bindViews runs, so changing it afterwards has no effect on the bound
     * view.
     */
    public boolean clickable = true;
    /**
     * Recomputed from dataSource.hasMore() after every successful load and used to pick showNormal
     * or showNoMore.
     */
    public boolean refreshable = true;
    /**
     * Stays true until the first loadFromNetwork finishes, whether it succeeds or fails; sent as
     * isCache to onLoadStart, onLoaded and addItems.
     */
    public boolean cacheFirst = true;
    /**
     * Same role for loadData: cleared after the first append attempt finishes, and sent as isCache
     * to the cache callbacks.
     */
    public boolean firstLoad = true;

    /**
     * The one tracked load; loadFromNetwork replaces it, cancelling any unfinished task, while
     * loadData leaves an unfinished task alone.
     */
    public AsyncTask loadTask;

    /**
     * Wall-clock milliseconds of the last successful reload.
     */
    public long lastLoadTime;

    /**
     * The pager must already be set, or getPager() returns null and this throws before the field
     * is stored.
     */
    public void setAdapter(ItemAdapter adapter) {
        getPager().getScrollable().setAdapter(adapter);
        this.adapter = adapter;
    }

    public void setDataSource(PageSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setListener(ListCallback listener) {
        this.listener = listener;
    }

    /**
     * The listener added here reads host, errorView and dataSource when scroll events arrive, so
     * those must be set by then.
     */
    public <V extends ScrollableView> void setPager(final ScrollController<V> pager) {
        this.pager = pager;

        pager.addScrollListener(new NoOpScrollListener() {
            @Override
            public void onTop() {
                PullRefreshPresenter refreshControl = getHostController();
                // This runs only when refresh is enabled and the refresh view still shows loading
                // at the top. The refresh is then stopped and restarted right away if the loading
                // flag is set.
                if (refreshControl.isRefreshEnabled()) {
                    boolean loading = refreshControl.getView().isLoading();
                    if (loading) {
                        host.stopRefreshing();
                        if (ListController.this.isLoading(ListController.this)) {
                            refreshHost();
                        }
                    }
                }
            }

            @Override
            public void onScrollDown() {
                super.onScrollDown();
                // The cast requires the ScrollableView to be an Android View; otherwise this
                // throws ClassCastException on every scroll.
                ViewUtils.hideKeyboard((View) getView());
            }

            @Override
            public void onScrollUp() {
                super.onScrollUp();
                ViewUtils.hideKeyboard((View) getView());
            }

            @Override
            public void onBottom() {

                // With no more pages, reaching the bottom does nothing.
                if (!ListController.this.getDataSource().hasMore()) {
                    return;
                }

                // This skips the append while a pull-to-refresh runs or the loading flag is set.
                // loadData also returns early on its own if a task is still unfinished.
                if (!isHostBusy() && !isLoading(ListController.this)) {
                    // The refresh view shows loading first, even if loadData then falls through to
                    // a full reload because the adapter is empty.
                    errorView.showLoading();
                    loadData();
                }
            }
        });
    }

    public void refreshHost() {
        host.startRefreshing();
    }

    public void cancelLoad() {
        // Only an unfinished task is cancelled and dropped; a finished task stays referenced.
        // cancel(true) interrupts the worker, and both doInBackground bodies turn an
        // InterruptedException into a null result.
        if (this.loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public PageSource getDataSource() {
        return dataSource;
    }

    public ScrollController getPager() {
        return pager;
    }

    public PullRefreshPresenter getHostController() {
        return host;
    }

    public ScrollableView getView() {
        return view;
    }

    /**
     * host must be non-null. After this, every pull-to-refresh performs a full reload and never an
     * append.
     */
    public ListController(Activity activity,
                          PullRefreshPresenter<?> host,
                          ScrollableView view) {

        this.activity = activity;
        this.host = host;
        this.view = view;

        host.setRefreshListener(new PullRefreshPresenter.RefreshListener() {
            @Override
            public void onRefresh() {
                loadFromNetwork();
            }
        });
    }

    public void bindViews(LoadContract contract, RefreshViewFactory viewFactory) {
        this.emptyView = contract.createPresenter();
        this.errorView = viewFactory.createRefreshView();
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFromNetwork();
            }
        };
        // Both views share one click listener, so tapping either empty or error state retries with
        // a full reload.
        emptyView.bind((View) getHostController().getView(), clickListener);
        errorView.bindRecyclerView(getView(), clickListener, this.clickable);
    }

    public boolean isLoadingTask() {
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public boolean isHostBusy() {
        return host.isRefreshing();
    }

    /**
     * 列表为空时直接重新加载,否则通过数据源追加数据。
     */
    public void loadData() {

        // An append never interrupts a running load, unlike loadFromNetwork, which cancels it.
        if (isLoadingTask()) {
            return;
        }

        // With nothing loaded yet there is no page to append to, so it reloads instead. For
        // example, hitting the bottom of an empty list ends up in loadFromNetwork.
        if (this.adapter != null && this.adapter.isEmpty()) {
            loadFromNetwork();
            return;
        }

        // Without an adapter or data source, only the host's loading indicator is stopped.
        if (adapter == null || dataSource == null) {
            if (host != null) {
                host.stopLoading();
            }
            return;
        }

        if ((loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            loadTask.cancel(true);
        }

        loadTask = new AsyncTask<Void, Void, ArrayList>() {
            @Override
            public void onPreExecute() {
                if (listener != null) {
                    // The cache callbacks receive firstLoad as isCache and the loading flag as
                    // isRefresh.
                    listener.onCacheLoadStart(ListController.this.adapter, ListController.this.isFirstLoad(ListController.this), ListController.this.isLoading(ListController.this));
                }
                errorView.showLoading();
            }

            @Override
            public ArrayList doInBackground(Void... params) {

                try {
                    // An InterruptedException yields null silently; any other exception is printed
                    // and also yields null, which onPostExecute treats as failure.
                    ArrayList items = ListController.this.getDataSource().loadNext();
                    return items;
                } catch (InterruptedException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(ArrayList result) {

                // On failure the adapter is left untouched and both views show their error states.
                if (result == null) {
                    emptyView.showNetError();
                    errorView.showFail();
                } else {

                    adapter.appendItems(result,
                            isLoading(ListController.this)
                            , isFirstLoad(ListController.this));

                    adapter.notifyDataSetChanged();
                    if (adapter.isEmpty()) {
                        emptyView.showEmpty();
                    } else {
                        emptyView.restore();
                    }
                    // After a successful page, refreshable becomes false once the source reports
                    // no more pages, and the refresh view switches to no-more.
                    refreshable = dataSource.hasMore();

                    if (refreshable) {
                        errorView.showNormal();
                    } else {
                        errorView.showNoMore();
                    }
                }


                if (listener != null) {

                    ArrayList children;

                    // The listener always gets a list, empty on failure, never null.
                    if (result == null) {
                        children = new ArrayList();
                    } else {
                        children = result;
                    }

                    listener.onCacheLoaded(adapter,
                            children,
                            isFirstLoad(ListController.this),
                            isLoading(ListController.this));
                }

                // This runs after both success and failure, so only the first append attempt ever
                // reports firstLoad as true.
                if (isFirstLoad(ListController.this)) {
                    setFirstLoad(ListController.this, false);
                }
            }

        };

        loadTask.execute(new Void[0]);

    }

    /**
     * 通过数据源重新加载数据。
     */
    public void loadFromNetwork() {
        if (adapter == null || dataSource == null) {
            if (host != null) {
                host.stopLoading();
            }
            return;
        }

        // A reload takes over from any unfinished task, including an append in progress.
        if ((loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            loadTask.cancel(true);
        }

        loadTask = new AsyncTask<Void, Void, ArrayList>() {

            @Override
            public void onPreExecute() {


                // The full-screen loading state appears only when the list is empty; otherwise
                // existing items stay visible during the reload.
                if (adapter.isEmpty()) {
                    emptyView.showLoading();
                } else {
                    emptyView.restore();
                }

                if (listener != null) {
                    listener.onLoadStart(adapter,
                            isCacheFirst(ListController.this),
                            isLoading(ListController.this));
                }
            }

            @Override
            public ArrayList doInBackground(Void... params) {
                try {
                    ArrayList items = null;

                    items = dataSource.reload(isLoading(ListController.this));

                    return items;
                } catch (InterruptedException e) {
                } catch (Exception e) {
                    // Only here, not in loadData, are non-interrupt failures reported to the data
                    // source.
                    dataSource.onException(e);
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(ArrayList result) {

                if (result == null) {
                    // A failed reload with nothing shown gets the full error state; with items
                    // already shown it gets the network-error state instead.
                    if (adapter.isEmpty()) {
                        emptyView.showError();
                    } else {
                        emptyView.showNetError();
                    }

                } else {

                    // Only successful reloads update the timestamp.
                    lastLoadTime = System.currentTimeMillis();

                    adapter.addItems(
                            result,
                            isLoading(ListController.this),
                            isCacheFirst(ListController.this));

                    adapter.notifyDataSetChanged();
                    if (adapter.isEmpty()) {
                        emptyView.showEmpty();
                    } else {
                        emptyView.restore();
                    }
                    refreshable = dataSource.hasMore();
                    if (refreshable) {
                        errorView.showNormal();
                    } else {
                        errorView.showNoMore();
                    }
                }

                if (listener != null) {

                    ArrayList children;

                    if (result == null) {
                        children = new ArrayList();
                    } else {
                        children = result;
                    }

                    listener.onLoaded(adapter,
                            children
                            , isCacheFirst(ListController.this),
                            isLoading(ListController.this));
                }

                // The refresh spinner is stopped only when refresh is enabled, but stopLoading
                // always runs, on both success and failure.
                if (getHostController().isRefreshEnabled()) {
                    host.stopRefreshing();
                }

                host.stopLoading();

                // As with firstLoad, this is cleared after the first reload attempt whatever its
                // result.
                if (isCacheFirst(ListController.this)) {
                    setCacheFirst(ListController.this, false);
                }
            }

        };

        loadTask.execute(new Void[0]);


    }

    public void switchHostMode(boolean refreshable) {
        if (refreshable) {
            getHostController().enableRefresh();
        } else {
            getHostController().disableRefresh();
        }
    }

    /**
     * These static helpers read or write another controller's fields; the setters return the value
     * that was assigned.
     */
    public static boolean isCacheFirst(ListController p) {
        return p.cacheFirst;
    }

    public static boolean setCacheFirst(ListController p, boolean cacheFirst) {
        return p.cacheFirst = cacheFirst;
    }

    public static boolean isRefreshable(ListController p) {
        return p.refreshable;
    }

    public static boolean setRefreshable(ListController p, boolean refreshable) {
        return p.refreshable = refreshable;
    }

    public static PageSource getDataSource(ListController p) {
        return p.getDataSource();
    }


    public static long setLastLoadTime(ListController p, long time) {
        return p.lastLoadTime = time;
    }

    public static ListCallback getListener(ListController p) {
        return p.listener;
    }

    public static ItemAdapter getAdapter(ListController p) {
        return p.adapter;
    }

    public static LoadContract.Presenter getEmptyView(ListController p) {
        return p.emptyView;
    }

    public static RefreshViewFactory.RefreshView getErrorView(ListController p) {
        return p.errorView;
    }

    public static boolean setFirstLoad(ListController p, boolean firstLoad) {
        p.firstLoad = firstLoad;
        return firstLoad;
    }

    public static boolean isFirstLoad(ListController p) {
        return p.firstLoad;
    }

    public static boolean isLoading(ListController p) {
        return p.loading;
    }

    public static PullRefreshPresenter getHost(ListController p) {
        return p.getHostController();
    }
}
