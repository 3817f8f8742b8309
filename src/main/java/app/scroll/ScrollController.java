/*
 * Broadcasts one presenter's scroll events. The constructor attaches a single ScrollEventListener
 * to the presenter's own scrollable view. That listener forwards top, bottom, up and down events
 * to every ScrollListener added so far, in order of addition.
 */
package app.scroll;

import java.util.ArrayList;

import app.scroll.listener.ScrollListener;
import app.scroll.view.ContextProvider;
import app.scroll.view.ScrollPresenter;

/**
 * 滚动监听控制器
 */
public class ScrollController<V extends ContextProvider> {
    public ArrayList<ScrollListener> scrollListeners;
    public ScrollPresenter<V> scrollable;

    public ScrollController(ScrollPresenter<V> scrollable) {
        // The list is created before attach, so an event delivered during attach finds it ready.
        scrollListeners = new ArrayList<>();
        this.scrollable = scrollable;
        scrollable.attach(new ScrollPresenter.ScrollEventListener() {
            @Override
            public void onTop() {
                for (ScrollListener scrollListener : scrollListeners) {
                    scrollListener.onTop();
                }
            }

            @Override
            public void onBottom() {
                for (ScrollListener scrollListener : scrollListeners) {
                    scrollListener.onBottom();
                }
            }

            @Override
            public void onScrollUp() {
                for (ScrollListener scrollListener : scrollListeners) {
                    scrollListener.onScrollUp();
                }
            }

            @Override
            public void onScrollDown() {
                for (ScrollListener scrollListener : scrollListeners) {
                    scrollListener.onScrollDown();
                }
            }
        }, scrollable.getScrollable());
    }

    /**
     * 添加滚动监听
     */
    public void addScrollListener(ScrollListener scrollListener) {
        // Add listeners outside the callbacks: adding one while a forward loop runs makes the
        // ArrayList iteration throw ConcurrentModificationException.
        scrollListeners.add(scrollListener);
    }

    /**
     * 获取滚动代理
     */
    public ScrollPresenter<V> getScrollable() {
        return scrollable;
    }
}
