/*
 * Drives a pull-refresh view T for its callers: refreshEnabled gates startRefreshing and
 * stopRefreshing, while enableRefresh and disableRefresh flip it and stop the view directly.
 * Finishing a refresh and stopping load-more are wrapped in runnables and posted, optionally after
 * a delay, to a Handler on the main looper that is created on first use, so the view is touched on
 * the main thread. Once a refresh has finished, the stored RefreshListener is called if one is
 * set.
 */
package app.ui.refresh;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class BasePullRefreshPresenter<T extends PullRefreshController> implements PullRefreshPresenter<T> {

    public T view;
    public PullRefreshPresenter.RefreshListener refreshListener;
    public boolean refreshEnabled = true;
    public Handler handler;

    public BasePullRefreshPresenter(T view) {
        setView(view);
    }

    public void setView(T view) {
        // instanceof is false for null, so a null view is rejected here too with
        // IllegalArgumentException.
        if (!(view instanceof View)) {
            throw new IllegalArgumentException("请实现IPullRefreshLayout接口，并且必须是View的子类控件进行实现");
        }
        this.view = view;
    }

    public void attachRefreshListener(PullRefreshPresenter.RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public boolean isRefreshing() {
        return getView().isRefreshing();
    }

    @Override
    public void stopRefreshing() {
        if (refreshEnabled) getView().stopRefreshing();
    }

    @Override
    public void finishRefreshing() {
        finishRefreshingDelayed(0);
    }

    public void finishRefreshingDelayed(long delayMillis) {
        // The view finishes first and the listener's onRefresh runs after it, inside the same
        // posted runnable.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getView().finishRefreshing();
                if (getRefreshListener() != null)
                    getRefreshListener().onRefresh();
            }
        };
        // A delay of zero or less still posts, so the work runs later on the main thread rather
        // than inside this call.
        if (delayMillis <= 0) {
            postRunnable(runnable);
        } else {
            postRunnableDelayed(runnable, delayMillis);
        }
    }

    @Override
    public void enableRefresh() {
        refreshEnabled = true;
        getView().stopRefreshing();
    }

    @Override
    public boolean isLoading() {
        return getView().isLoading();
    }

    @Override
    public void startRefreshing() {
        if (refreshEnabled) getView().startRefreshing();
    }

    @Override
    public void disableRefresh() {
        refreshEnabled = false;
        getView().stopRefreshing();
    }

    @Override
    public void stopLoading() {
        stopLoadingDelayed(0);
    }

    public void stopLoadingDelayed(long delayMillis) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getView().stopLoading();
            }
        };
        if (delayMillis <= 0) {
            postRunnable(runnable);
        } else {
            postRunnableDelayed(runnable, delayMillis);
        }
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    /**
     * Created lazily on the first post and bound to the main looper whatever thread is calling.
     */
    public final void ensureHandler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
    }

    public void postRunnable(Runnable runnable) {
        ensureHandler();
        this.handler.post(runnable);
    }

    public void postRunnableDelayed(Runnable runnable, long delayMillis) {
        ensureHandler();
        this.handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public T getView() {
        return view;
    }

    @Override
    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }
}
