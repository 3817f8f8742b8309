package app.scroll.view;

import app.scroll.adapter.ListScrollViewAdapter;

/**
 * 用于实现滚动的必须实现接口
 */
public interface ScrollPresenter<V extends ContextProvider> {

    /**
     * 设置适配器
     */
    void setAdapter(ListScrollViewAdapter adapter);

    /**
     * 添加滚动监听器
     */
    void attach(ScrollEventListener listener, V view);

    /**
     * 滚动事件监听
     */
    interface ScrollEventListener {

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

    /**
     * 获取滚动布局
     */
    V getScrollable();

}
