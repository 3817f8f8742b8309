/*
 * Adds to RefreshControl a refresh listener, a switch that enables or disables pull refresh, and
 * access to the controlled view of type T.
 */
package app.ui.refresh;

/**
 * @param <T> 具体 PullRefreshController
 */
public interface PullRefreshPresenter<T extends PullRefreshController> extends RefreshControl {

    /**
     * 监听下拉刷新行为
     */
    void setRefreshListener(RefreshListener refreshListener);

    /**
     * 启用下拉刷新
     */
    void enableRefresh();

    /**
     * 禁用下拉刷新
     */
    void disableRefresh();

    /**
     * 获取控制器
     */
    T getView();

    /**
     * 下拉刷新是否已启用
     */
    boolean isRefreshEnabled();

    interface RefreshListener {
        void onRefresh();
    }
}
