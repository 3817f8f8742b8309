/*
 * Supplies the three state views for LoadStateView2 by inflating fixed layouts through the host;
 * only the error view wires the retry listener, on its refresh button.
 */
package app.loading.view;

import android.view.View;

import oms.mmc.factory.load.R;

public class DefaultLoadStateView extends LoadStateView2 {

    @Override
    public View createEmptyView(LoadHost host, View.OnClickListener retryListener) {
        View view = host.inflate(R.layout.layout_load_view_empty);
        // 拦截空视图上的点击
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }

    @Override
    public View createErrorView(LoadHost host, View.OnClickListener retryListener) {
        final View errorView = host.inflate(R.layout.layout_load_view_error);

        errorView.findViewById(R.id.base_list_error_refresh).setOnClickListener(retryListener);
        return errorView;
    }

    @Override
    public View createLoadingView(LoadHost host, View.OnClickListener retryListener) {
        return mHost.inflate(R.layout.layout_load_view_loading);
    }
}
