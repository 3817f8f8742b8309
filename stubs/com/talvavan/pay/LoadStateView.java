package com.talvavan.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the maker's V3 pay SDK: the state row shown in place of a content view while it
 * loads (1) or when loading failed (2, a tap retries); 4 shows the content.
 */
public class LoadStateView extends TextView {
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_CONTENT = 4;

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(0, 48, 0, 48);
    }

    public static void show(View content, LoadStateView stateView, int state, View.OnClickListener retry) {
        content.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
        stateView.setVisibility(state == STATE_CONTENT ? View.GONE : View.VISIBLE);
        stateView.setOnClickListener(null);
        if (state == STATE_LOADING) {
            stateView.showLoading();
        } else if (state == STATE_ERROR) {
            stateView.setText("加载失败，点击重试");
            stateView.setOnClickListener(retry);
        }
    }

    public void showLoading() {
        setText("加载中…");
    }
}
