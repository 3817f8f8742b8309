package oms.mmc.android.fast.framwork.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.refresh.view.RefreshViewFactory;
import app.scroll.view.ContextProvider;
import app.scroll.view.ScrollableView;
import app.ui.adapter.impl.HeaderFooterAdapter;

/**
 * Stand-in for the maker's list-framework load-more footer: it adds the footer a subclass makes
 * to the list's adapter and shows the state the list controller asks for.
 */
public abstract class AbsLoadMoreHelper implements RefreshViewFactory.RefreshView {

    public enum AfterAction {
        RESTORE_HEIGHT, COMPRESS_HEIGHT
    }

    private View footerView;
    private View.OnClickListener retryClickListener;
    private boolean retryEnabled;

    public abstract View createFooterView(LayoutInflater inflater, ContextProvider adapterCallback, View.OnClickListener errorListener);

    public abstract void bindFooterViews(View customView);

    public abstract AfterAction showErrorState(View customView);

    public abstract AfterAction showLoadingState(View customView);

    public abstract AfterAction showNoMoreState(View customView);

    public abstract AfterAction showIdleState(View customView);

    public View.OnClickListener getRetryClickListener() {
        return retryEnabled ? retryClickListener : null;
    }

    @Override
    public void bindRecyclerView(ScrollableView rv, View.OnClickListener retryListener, boolean retryEnabled) {
        this.retryClickListener = retryListener;
        this.retryEnabled = retryEnabled;
        View view = (View) rv;
        footerView = createFooterView(LayoutInflater.from(view.getContext()), rv, retryListener);
        bindFooterViews(footerView);
        if (rv.getListAdapter() instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) rv.getListAdapter()).addFooterView(footerView);
        }
        apply(showIdleState(footerView));
    }

    @Override
    public void showLoading() {
        apply(showLoadingState(footerView));
    }

    @Override
    public void showFail() {
        apply(showErrorState(footerView));
    }

    @Override
    public void showNormal() {
        apply(showIdleState(footerView));
    }

    @Override
    public void showNoMore() {
        apply(showNoMoreState(footerView));
    }

    private void apply(AfterAction action) {
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        if (params != null) {
            params.height = action == AfterAction.COMPRESS_HEIGHT ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            footerView.setLayoutParams(params);
        }
    }
}
