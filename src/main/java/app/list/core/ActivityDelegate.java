/*
 * Adapts a host, which may be an activity, a platform fragment or an AndroidX fragment, to the
 * FragmentDelegate contract. setHost resolves the owning Activity. Later calls need it for the
 * window, the main-looper Handler, the ViewFinder around the content view and the DialogManager
 * from the host's provider. attachContainer must follow setHost: its first call builds the
 * ViewFinder from the host's createContentView, and later calls point it at the activity's current
 * content view. onCreate installs ScrollableViewFactory for activity hosts, and onDestroy cleans
 * and dismisses the holder.
 */
package app.list.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.dialog.DialogManager;
import app.dialog.spi.DialogControllerProvider;
import app.scroll.view.ScrollableViewInflater;
import app.ui.base.FragmentDelegate;
import app.ui.base.FragmentView;

import oms.mmc.android.fast.framwork.widget.lv.ScrollablePinnedSectionListView;
import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;

public class ActivityDelegate implements FragmentDelegate {
    public FragmentView host;
    public Activity activity;
    public ViewFinder layoutHolder;
    /**
     * Created lazily by postDelayed.
     */
    public Handler handler;
    /**
     * Cached by getProvider, but attachContainer replaces it on every call.
     */
    public DialogManager loader;

    @Override
    public void bindViews() {
        host.setCallback(layoutHolder);
    }

    @Override
    public void postDelayed(Runnable r, long delayMillis) {
        if (handler == null) {
            // Bound to the main looper, so posted runnables run on the UI thread.
            handler = createHandler();
        }
        handler.postDelayed(r, delayMillis);
    }

    public void setHost(FragmentView host) {
        this.host = host;
        if (this.host instanceof Activity) {
            // The activity is read once here and never refreshed, so a fragment host must already
            // be attached for getActivity to return non-null.
            activity = (Activity) this.host;
        } else if (this.host instanceof android.app.Fragment) {
            activity = ((android.app.Fragment) this.host).getActivity();
        } else if (this.host instanceof androidx.fragment.app.Fragment) {
            activity = ((androidx.fragment.app.Fragment) this.host).getActivity();
        }
    }

    public Activity getHostActivity() {
        return activity;
    }

    public View getContentView() {
        // The first child of android.R.id.content is the view passed to setContentView.
        return ((ViewGroup) getWindow().findViewById(android.R.id.content)).getChildAt(0);
    }

    public Window getWindow() {
        return activity.getWindow();
    }

    public Handler createHandler() {
        return new Handler(getHostActivity().getMainLooper());
    }

    @Override
    public DialogControllerProvider getProvider() {
        if (loader == null) {
            loader = host.getManagerProvider().provide(getHostActivity());
        }
        return loader;
    }

    @Override
    public ViewFinder getCallback() {
        return layoutHolder;
    }

    @Override
    public View getRootView() {
        return layoutHolder.getRootView();
    }


    @Override
    public void attachContainer(ViewGroup container) {
        if (null == layoutHolder) {
            // The first attach inflates the host's layout through an inflater built on the
            // activity.
            layoutHolder =
                    new ViewFinder(getHostActivity(), host
                            .createContentView(LayoutInflater.from(getHostActivity()), container));
        } else {
            layoutHolder.setActivity(getHostActivity());
            // Later attaches reuse the holder without inflating again and point it at the
            // activity's current content view.
            layoutHolder.setRootView(getContentView());
        }
        // Fetched again on every attach, which overrides any provider that getProvider cached
        // earlier.
        loader = host.getManagerProvider().provide(getHostActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only an Activity host installs the factory; fragment hosts install nothing here.
        if (host != null && host instanceof Activity) {
            ScrollableViewInflater.create(getHostActivity(), new ScrollableViewFactory()).install();
        }
    }

    @Override
    public void onDestroy() {
        // Cleans the host's own view before the holder is dismissed.
        if (layoutHolder != null) {
            ViewCleaner.clean(layoutHolder.getRootView());
            layoutHolder.dismiss();
        }
    }

    @Override
    public void initPresenter() {
        host.onHide();
    }

    @Override
    public void loadFirstPage() {
        host.onShow();
    }

    /**
     * During inflation, replaces the AndroidX SwipeRefreshLayout tag with SwipePullRefreshLayout
     * and the bare "ListView" tag with ScrollablePinnedSectionListView. Every other name falls
     * through to CustomViewInflater.
     */
    public static class ScrollableViewFactory extends CustomViewInflater {

        @Override
        public View createView(Activity activity, View parent, String name, Context context, AttributeSet attrs) {
            View view = null;
            if ("androidx.swiperefreshlayout.widget.SwipeRefreshLayout".equals(name)) {
                view = new SwipePullRefreshLayout(activity, attrs);
            } else if ("ListView".equals(name)) {
                view = new ScrollablePinnedSectionListView(activity, attrs);
            }

            if (view == null) {
                view = super.createView(activity, parent, name, context, attrs);
            }
            return view;
        }
    }

}
