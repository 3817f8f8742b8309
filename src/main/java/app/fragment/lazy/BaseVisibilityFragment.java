/*
 * Turns changes in whether the fragment is shown to the user into onVisible or onInvisible calls,
 * and reports each change to every registered VisibilityListener. setUserVisibleHint does this
 * only once a root view has been set. onViewCreated covers a fragment that is already visible
 * before any hint has been handled. onCreate resets both flags, and onDestroyView drops all
 * listeners.
 */
package app.fragment.lazy;

import android.os.Bundle;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import app.ui.base.SavedStateFragment;

/**
 * Fragment可见性判断基类
 *
 */
public abstract class BaseVisibilityFragment extends SavedStateFragment {
    public View rootView;
    /**
     * Set by the first setUserVisibleHint that runs with a root view; while it is true,
     * onViewCreated sends no visible event of its own.
     */
    public boolean prepared;
    /**
     * True after a visible dispatch. A hidden hint dispatches only when this is true, so a hide
     * without an earlier show does nothing.
     */
    public boolean visibleLoaded;
    /**
     * Copy-on-write, so a listener can add or remove listeners during dispatchVisibility without a
     * ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<VisibilityListener> visibilityListeners =
            new CopyOnWriteArrayList<VisibilityListener>();


    public interface VisibilityListener {
        void onVisibilityChanged(String s, boolean visible);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetFlags();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearListeners();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 视图创建时已可见 但尚未经setUserVisibleHint处理 补发可见回调
        if (!prepared && getUserVisibleHint()) {
            dispatchVisibility(true);
            visibleLoaded = true;
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without a root view only the superclass records the hint, and prepared stays false.
        if (rootView == null) {
            return;
        }
        prepared = true;
        if (isVisibleToUser) {
            // A visible hint dispatches every time, so two true hints in a row call onVisible
            // twice.
            dispatchVisibility(true);
            visibleLoaded = true;
        } else {
            if (visibleLoaded) {
                dispatchVisibility(false);
                visibleLoaded = false;
            }
        }
    }

    public final void resetFlags() {
        prepared = false;
        visibleLoaded = false;
    }

    public void dispatchVisibility(boolean visible) {
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
        // 回调
        for (VisibilityListener listener : visibilityListeners) {
            // Listeners receive the concrete subclass's fully qualified name.
            listener.onVisibilityChanged(this.getClass().getName(), visible);
        }
    }

    public final void clearListeners() {
        visibilityListeners.clear();
    }

    /**
     * 用户可见时 回调
     */
    public void onVisible() {
    }

    /**
     * 用户不可见时候回调
     */
    public void onInvisible() {
    }

}
