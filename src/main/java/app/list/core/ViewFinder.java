/*
 * Resolves child views of a root view by id and memoizes them in an IntSparseArray with initial
 * capacity 5, so repeated get calls skip findViewById. dismiss clears the cache and drops the
 * root. After that, get throws on any uncached id until setRootView supplies a new root. Saving
 * and restoring state delegate to the overridable hooks onCreateState and onRestoreState, which do
 * nothing here.
 */
package app.list.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 该模块允许实现{@link android.app.Activity} 该方法获取存在于根{@link View}里边已经设置好的组件。
 */

public class ViewFinder implements PageHost {
    public Activity activity;
    public View rootView;
    public IntSparseArray<View> viewCache;

    public ViewFinder(Activity activity, View rootView) {
        this.activity = activity;
        this.viewCache = createCache();
        this.rootView = rootView;
    }

    @Override
    public void restoreState(Bundle restoreState) {
        onRestoreState(restoreState);
    }

    @Override
    public void saveState(Bundle saveState) {
        onCreateState(saveState);
    }

    public final IntSparseArray<View> createCache() {
        return new IntSparseArray<>(5);
    }


    /**
     * This recreates the cache only if the field was set to null; dismiss clears the cache but
     * keeps the array.
     */
    public final void ensureCache() {
        if (viewCache == null) {
            viewCache = createCache();
        }
    }

    @Override
    public void dismiss() {
        if (viewCache != null) {
            this.viewCache.clear();
        }
        rootView = null;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public <T extends View> T get(int resId) {
        ensureCache();
        View itemView = this.viewCache.get(resId);

        if (itemView == null) {
            itemView = rootView.findViewById(resId);
            this.viewCache.put(resId, itemView);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) itemView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    @Override
    public PageHost getPageHost() {
        return this;
    }

    public void onCreateState(Bundle outState) {

    }

    public void onRestoreState(Bundle state) {

    }
}
