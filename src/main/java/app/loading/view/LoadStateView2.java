/*
 * Base presenter that leaves creating the state views to subclasses and showing them to a
 * LoadHost. bind must come first: it creates the host for the target view and stores the
 * application context and the retry listener, which every show method and restore then use.
 * Network errors show a toast instead of swapping views.
 */
package app.loading.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.loading.contract.LoadContract;

import oms.mmc.factory.load.R;

public abstract class LoadStateView2 implements LoadContract.Presenter {

    public LoadHost mHost;

    public abstract View createLoadingView(LoadHost host, View.OnClickListener retryListener);

    public abstract View createErrorView(LoadHost host, View.OnClickListener retryListener);

    public abstract View createEmptyView(LoadHost host, View.OnClickListener retryListener);

    public Context mContext;
    public View.OnClickListener retryListener;

    @Override
    public void showLoading() {
        mHost.show(createLoadingView(mHost, retryListener));
    }

    @Override
    public void showError() {
        mHost.show(createErrorView(mHost, retryListener));
    }

    @Override
    public void showNetError() {
        Toast.makeText(mContext, R.string.net_tip_net_load_error, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void showEmpty() {
        mHost.show(createEmptyView(mHost, retryListener));
    }

    @Override
    public void bind(View view, View.OnClickListener listener) {
        mHost = createHost(view);
        mContext = view.getContext().getApplicationContext();
        this.retryListener = listener;
    }

    @Override
    public void restore() {
        mHost.restore();
    }

    /**
     * Overridable hook; the default host replaces the target in place within its parent.
     */
    public LoadHost createHost(View view) {
        return new ViewLoadHost(view);
    }
}
