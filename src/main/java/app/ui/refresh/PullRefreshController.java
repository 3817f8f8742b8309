package app.ui.refresh;

/**
 * A pull-to-refresh view; implementations must be View subclasses.
 */
public interface PullRefreshController extends RefreshControl {

}
