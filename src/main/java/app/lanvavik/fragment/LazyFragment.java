/*
 * Holds back a subclass's prepare until its view exists and it is visible to the user, then runs
 * it once for each new root view. Visibility comes from setUserVisibleHint when used in a pager,
 * or from onHiddenChanged when shown and hidden. The root view is cached across view re-creation
 * and reattached. A receiver registered in onCreate and removed in onDestroy calls onRefresh on
 * user changes.
 */
package app.lanvavik.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lanvavik.bridge.FragmentView;
import app.base.BaseFragment;
import lanvavik.util.LanvaVikHelper;

/**
 * 懒加载的Fragment：视图已创建且对用户可见时才加载数据
 */
public abstract class LazyFragment extends BaseFragment implements FragmentView {

    /**
     * loadPending starts true, is cleared by tryLoad, and is set again for each new root view.
     * forceLoad permits one extra load even when nothing is pending.
     */
    public boolean loadPending = true;
    public boolean userVisible;
    public boolean viewCreated;
    public View rootView;
    public RefreshReceiver receiver;
    public boolean forceLoad = false;

    public void onRefresh() { }

    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    }

    public void readArguments(Bundle bundle) {}

    /**
     * 是否注册刷新用的广播
     */
    public boolean shouldRegisterReceiver() {
        return true;
    }

    public boolean isLoadPending() {
        return loadPending;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public void tryLoad() {
        // All three checks must pass. If the fragment becomes visible before its view exists, this
        // call does nothing, and the tryLoad in onCreateRootView runs prepare later.
        if (isViewCreated() && isUserVisible() && (forceLoad || isLoadPending())) {
            // Flags are cleared before prepare, so a tryLoad reached from inside prepare does not
            // load a second time.
            forceLoad = false;
            loadPending = false;
            prepare();
        }
    }

    public void markHidden() {
        userVisible = false;
    }

    public void markVisible() {
        userVisible = true;
        tryLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default set first. A subclass onCreate running after super can override it.
        setNeedTop(false);
        Bundle args = getArguments();
        // readArguments runs only for a non-null, non-empty bundle.
        if (args != null && args.size() > 0) {
            readArguments(args);
        }
        if (shouldRegisterReceiver()) {
            receiver = new RefreshReceiver();
            LanvaVikHelper.registerUserChangeReceiver(getFragmentContext(), receiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LanvaVikHelper.unregisterUserChangeReceiver(getFragmentContext(), receiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With no view, visibility changes cannot trigger a load. rootView itself is kept for
        // reuse.
        viewCreated = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            markVisible();
        } else {
            markHidden();
        }
    }

    @Override
    public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root is detached from its old parent first, because an Android view may have
        // only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = createView(inflater, container, savedInstanceState);
            onBindView(rootView);
            // Only a new root view loads again. The cached one keeps what it already shows.
            loadPending = true;
        }
        // Set before tryLoad, so a fragment that is already visible loads on this call.
        viewCreated = true;
        tryLoad();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back from the framework rather than taken from the parameter.
        if (getUserVisibleHint()) {
            markVisible();
        } else {
            markHidden();
        }
    }

}
