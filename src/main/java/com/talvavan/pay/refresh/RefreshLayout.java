/*
 * Pull-to-refresh layout that hands the can-scroll-up decision to an external checker for a chosen
 * target view. While that returns true, the gesture scrolls the content instead of starting a
 * refresh.
 */
package com.talvavan.pay.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.pay.widget.AvatarUploader;

/**
 * @desc 能检测所能滑动的View的刷新布局
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public AvatarUploader childScrollChecker;
    public View scrollTarget;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean canChildScrollUp() {
        // Both fields must be set; if either is null, the default SwipeRefreshLayout check
        // applies.
        if(childScrollChecker != null && scrollTarget != null) {
            return childScrollChecker.canChildScrollUp(scrollTarget);
        } else {
            return super.canChildScrollUp();
        }
    }

}
