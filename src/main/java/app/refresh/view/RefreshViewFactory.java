package app.refresh.view;

import android.view.View;

import app.scroll.view.ScrollableView;

/**
 * Supplies the footer view that shows list loading, empty and error states.
 */
public interface RefreshViewFactory {
    RefreshView createRefreshView();

    interface RefreshView {
        void showLoading();

        // A page failed to load; the footer offers a retry.
        void showFail();

        void bindRecyclerView(ScrollableView rv, View.OnClickListener retryListener,
                              boolean retryEnabled);

        // More pages can be loaded.
        void showNormal();

        // The last page is shown.
        void showNoMore();
    }
}
