/*
 * Lets a fragment hand its view work to a delegate that is created in onAttach. onCreate passes
 * the arguments to the delegate and sets up its presenter. createContentView attaches the
 * container and takes the delegate's root view, and onContentReady binds views before asking for
 * the first page. Dialog controllers, delayed posts and saved view state are forwarded to the
 * delegate or to its page host.
 */
package app.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.manager.DefaultDialogManagerProvider;
import app.dialog.manager.DialogManagerProvider;
import app.dialog.spi.DialogControllerProvider;
import app.list.core.ActivityDelegate;
import app.list.core.PageHost;

import oms.mmc.android.fast.framwork.R;

public abstract class BaseFragment extends ViewDelegateFragment implements FragmentView {
    public FragmentDelegate delegate;

    @Override
    public View buildView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.base_list_loading, null);
    }

    @Override
    public DialogManagerProvider getManagerProvider() {
        return new DefaultDialogManagerProvider();
    }

    @Override
    public void onContentReady(View contentView, Bundle savedInstanceState) {
        // Views are bound first because the delegate's contract allows loadFirstPage only after
        // bindViews.
        delegate.bindViews();
        delegate.loadFirstPage();
    }

    /**
     * Subclasses may override this to supply another delegate; the default wires this fragment in
     * as the host.
     */
    public FragmentDelegate createDelegate() {
        final ActivityDelegate delegate = new ActivityDelegate();
        delegate.setHost(this);
        return delegate;
    }

    /**
     * Creates the delegate on demand so postDelayed works even if called before onAttach, though
     * onAttach then replaces it with a fresh one.
     */
    public FragmentDelegate getDelegate() {
        if (delegate == null) {
            delegate = createDelegate();
        }
        return delegate;
    }

    @Override
    public void setCallback(PageHost callback) {
    }


    @Override
    public void postDelayed(Runnable action, long delayMillis) {
        getDelegate().postDelayed(action, delayMillis);
    }

    @Override
    public DialogControllerProvider getControllerProvider() {
        return delegate.getProvider();
    }

    @Override
    public PageHost getPageHost() {
        return delegate.getCallback();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container must be attached before getRootView is read, and that same root is also
        // stored through setRootView.
        delegate.attachContainer(container);
        setRootView(delegate.getRootView());
        return delegate.getRootView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate = createDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(getArguments());
        delegate.initPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRestoreViewState(Bundle savedInstanceState) {
        super.onRestoreViewState(savedInstanceState);
        // The page host may be null, in which case no state is restored here; onSaveViewState
        // likewise skips saving.
        if (getPageHost() != null) {
            getPageHost().restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveViewState(Bundle savedInstanceState) {
        super.onSaveViewState(savedInstanceState);
        if (getPageHost() != null) {
            getPageHost().saveState(savedInstanceState);
        }
    }
}
