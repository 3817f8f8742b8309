/*
 * Default load-more footer: it inflates a layout holding a progress bar and a tip text, then sets
 * both for the error, loading, no-more and idle states. bindFooterViews must run before any show
 * method, because every show method uses the cached views. Each show method returns
 * RESTORE_HEIGHT, except no-more, which returns COMPRESS_HEIGHT. Only the error state makes the
 * footer clickable for a retry.
 */
package app.list.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import oms.mmc.android.fast.framwork.R;
import oms.mmc.android.fast.framwork.util.AbsLoadMoreHelper;

import app.scroll.view.ContextProvider;

public class LoadMoreFooterHelper extends AbsLoadMoreHelper {
    public ProgressBar progressBar;

    // 加载更多文字提示
    public TextView errorTipView;


    @Override
    public View createFooterView(LayoutInflater inflater, ContextProvider adapterCallback, View.OnClickListener errorListener) {
        // With attachToRoot false the parent supplies only layout params, and the caller adds the
        // view. The cast fails if adapterCallback is not a ViewGroup.
        return inflater.inflate(R.layout.layout_default_load_more_footer, (ViewGroup) adapterCallback, false);
    }

    @Override
    public void bindFooterViews(View customView) {
        progressBar = (ProgressBar) customView.findViewById(R.id.progressBar);
        errorTipView = (TextView) customView.findViewById(R.id.base_list_error_tip);
    }


    @Override
    public AfterAction showErrorState(View customView) {
        customView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorTipView.setVisibility(View.VISIBLE);
        errorTipView.setText(R.string.base_list_load_more_load_error);
        // The retry listener is set only here; every other state clears it, so taps then do
        // nothing.
        customView.setOnClickListener(getRetryClickListener());
        return AfterAction.RESTORE_HEIGHT;
    }

    @Override
    public AfterAction showLoadingState(View customView) {
        customView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorTipView.setVisibility(View.VISIBLE);
        errorTipView.setText(R.string.base_list_load_more_loading_tip_text);
        // The listener is cleared so that a tap during a load cannot start a retry.
        customView.setOnClickListener(null);
        return AfterAction.RESTORE_HEIGHT;
    }

    @Override
    public AfterAction showNoMoreState(View customView) {
        // The whole footer is GONE here; the text is still set, so it appears if the footer
        // becomes visible again.
        customView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorTipView.setVisibility(View.VISIBLE);
        errorTipView.setText(R.string.base_list_load_more_no_more_tip_text);
        customView.setOnClickListener(null);
        return AfterAction.COMPRESS_HEIGHT;
    }

    @Override
    public AfterAction showIdleState(View customView) {
        customView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorTipView.setVisibility(View.VISIBLE);
        // The idle state keeps the footer's space but shows an empty tip.
        errorTipView.setText("");
        customView.setOnClickListener(null);
        return AfterAction.RESTORE_HEIGHT;
    }
}
