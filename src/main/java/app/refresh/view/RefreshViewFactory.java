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

        void hideLoading();

        void bindRecyclerView(ScrollableView rv, View.OnClickListener retryListener,
                              boolean retryEnabled);

        void showEmpty();

        void showError();
    }
}
