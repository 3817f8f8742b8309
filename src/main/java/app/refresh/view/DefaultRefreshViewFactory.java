/*
 * Returns a new LoadMoreFooterHelper as the refresh view on every createRefreshView call.
 */
package app.refresh.view;

import app.list.core.LoadMoreFooterHelper;

public class DefaultRefreshViewFactory implements RefreshViewFactory {
    @Override
    public RefreshViewFactory.RefreshView createRefreshView() {
        return new LoadMoreFooterHelper();
    }
}
