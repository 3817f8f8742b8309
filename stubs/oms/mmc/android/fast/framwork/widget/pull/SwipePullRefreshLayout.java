package oms.mmc.android.fast.framwork.widget.pull;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.refresh.PullRefreshController;

/**
 * Stand-in for the maker's list-framework pull-to-refresh layout: a SwipeRefreshLayout whose
 * spinner is the refreshing state; loading marks a load-more under way.
 */
public class SwipePullRefreshLayout extends SwipeRefreshLayout implements PullRefreshController {
    private boolean loading;

    public SwipePullRefreshLayout(Context context) {
        super(context);
    }

    public SwipePullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startRefreshing() {
        setRefreshing(true);
    }

    @Override
    public void stopRefreshing() {
        setRefreshing(false);
    }

    @Override
    public void finishRefreshing() {
        setRefreshing(false);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public void startLoading() {
        loading = true;
    }

    @Override
    public void stopLoading() {
        loading = false;
    }
}
