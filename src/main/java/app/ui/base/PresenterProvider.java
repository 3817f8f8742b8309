/*
 * Supplies the list page controller that a list fragment initializes on its content view.
 */
package app.ui.base;

import app.list.core.ListPageController;
import app.scroll.view.ScrollableView;
import app.ui.refresh.PullRefreshController;

public interface PresenterProvider<P extends PullRefreshController, V extends ScrollableView> {

    ListPageController<P, V> createPresenterFactory();

}
