/*
 * Presenter for a SwipePullRefreshLayout whose setRefreshListener also forwards the layout's own
 * refresh events to the listener.
 */
package app.ui.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;

public class SwipePullPresenter extends BasePullRefreshPresenter<SwipePullRefreshLayout> {

    public SwipePullPresenter(SwipePullRefreshLayout view) {
        super(view);
    }

    @Override
    public void setRefreshListener(RefreshListener refreshListener) {
        super.attachRefreshListener(refreshListener);
        // The inner listener captures the parameter, so later attachRefreshListener calls do not
        // change what the layout's refresh events call.
        getView().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshListener.onRefresh();
            }
        });
    }
}
