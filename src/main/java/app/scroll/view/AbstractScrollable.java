/*
 * Base ScrollPresenter that holds the scrollable view and hands an adapter to it; subclasses
 * supply attach.
 */
package app.scroll.view;

import app.scroll.adapter.ListScrollViewAdapter;

/**
 * 抽象滚动代理实现类
 */
public abstract class AbstractScrollable<T extends ContextProvider> implements ScrollPresenter<T> {
    public T view;

    public AbstractScrollable(T view) {
        this.view = view;
    }

    /**
     * 设置数据集适配器
     */
    @Override
    public void setAdapter(ListScrollViewAdapter adapter) {
        // A view that is not a ScrollableView ignores the adapter without error.
        if (getScrollable() instanceof ScrollableView) {
            ((ScrollableView) getScrollable()).setListAdapter(adapter);
        }
    }

    /**
     * 外部获取滚动布局
     */
    @Override
    public T getScrollable() {
        return view;
    }
}
