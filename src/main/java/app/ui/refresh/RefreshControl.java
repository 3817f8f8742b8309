package app.ui.refresh;

public interface RefreshControl {
    /**
     * 判断当前是否为刷新状态
     *
     * @return true: 正在刷新， false: 停止状态
     */
    boolean isRefreshing();

    /**
     * 停止刷新状态
     */
    void stopRefreshing();

    /**
     * In BasePullRefreshPresenter this also invokes the refresh listener afterwards.
     */
    void finishRefreshing();

    /**
     * 判断是否处于加载更多状态
     *
     * @return true: 正在加载更多， false: 停止加载更多
     */
    boolean isLoading();

    /**
     * 开始刷新
     */
    void startRefreshing();

    /**
     *  停止加载更多状态
     */
    void stopLoading();
}
