/*
 * Horizontal bar built in code rather than from a layout: a back button that finishes the hosting
 * activity, followed by a title TextView at 18sp. setTitle takes a string resource id.
 */
package com.velviria.talvavan.login.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 登录模块标题栏：返回按钮 + 标题
 */
public class LoginTitleBar extends LinearLayout {

    public TextView titleView;

    public LoginTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when the view's context is itself an Activity; a context merely
                // wrapping an activity fails this check, and the click then does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(back);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        addView(titleView);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
