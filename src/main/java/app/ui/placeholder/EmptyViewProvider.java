/*
 * Supplies load-state views where the empty state is a single inflated layout. Tapping anywhere on
 * that layout calls the listener the host passed in. Error and loading views are inherited
 * unchanged from DefaultLoadStateView.
 */
package app.ui.placeholder;

import android.view.View;

import app.loading.contract.LoadContract;
import app.loading.view.DefaultLoadStateView;
import app.loading.view.LoadHost;
import app.loading.view.LoadStateViewFactory;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class EmptyViewProvider extends LoadStateViewFactory {

    @Override
    public LoadContract.Presenter createPresenter() {
        return new DefaultLoadStateView() {

            @Override
            public View createEmptyView(LoadHost host, final View.OnClickListener listener) {
                View emptyView = host.inflate(R.layout.elrevan_layout_load_view_empty);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // listener is captured from createEmptyView, so it must be non-null by the
                        // time the view is tapped.
                        listener.onClick(v);
                    }
                });
                return emptyView;
            }

            @Override
            public View createErrorView(LoadHost host, View.OnClickListener listener) {
                return super.createErrorView(host, listener);
            }

            @Override
            public View createLoadingView(LoadHost host, View.OnClickListener listener) {
                return super.createLoadingView(host, listener);
            }
        };
    }
}
