package app.scroll.listener;

/**
 * 滚动监听事件
 */
public interface ScrollListener {
    /**
     * 滚动到顶部
     */
    void onTop();

    /**
     * 滚动到底部
     */
    void onBottom();

    /**
     * 正在往上滚动
     */
    void onScrollUp();

    /**
     * 正在往下滚动
     */
    void onScrollDown();
}
