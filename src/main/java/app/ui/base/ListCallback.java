/*
 * Lets a list screen create the pull-to-refresh presenter for its refresh view and react once that
 * presenter is bound.
 */
package app.ui.base;

import app.ui.refresh.PullRefreshController;
import app.ui.refresh.PullRefreshPresenter;

public interface ListCallback<P extends PullRefreshController> {


    PullRefreshPresenter<P> createPullRefreshPresenter(P view);

    void onBindPresenter(PullRefreshPresenter<P> refreshPresenter, P presenterView);

}
