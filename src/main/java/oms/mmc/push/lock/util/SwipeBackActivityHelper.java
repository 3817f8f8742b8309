/*
 * Adds swipe-to-dismiss to a screen-lock activity reached through IScreenLockUI. onActivityCreate
 * inflates the swipe layout and wires its callbacks, and onPostCreate attaches it. A finished
 * swipe is reported back to the UI.
 */
package oms.mmc.push.lock.util;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import oms.mmc.push.lock.IScreenLockUI;
import oms.mmc.push.lock.R;
import oms.mmc.push.lock.view.ScreenLockSwipeBackLayout;

public class SwipeBackActivityHelper {

    public ScreenLockSwipeBackLayout mSwipeBackLayout;

    public IScreenLockUI mUIImpl;

    public SwipeBackActivityHelper(IScreenLockUI uiImpl) {
        mUIImpl = uiImpl;
    }

    public void onActivityCreate() {
        // Clears the window and decor backgrounds so what lies behind can show through while the
        // layout is swiped away.
        mUIImpl.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mUIImpl.getWindow().getDecorView().setBackgroundDrawable(null);

        mSwipeBackLayout = (ScreenLockSwipeBackLayout) LayoutInflater.from(mUIImpl.getActivity()).inflate(
                R.layout.push_swipe_back_layout, null);
        mSwipeBackLayout.addSwipeListener(new ScreenLockSwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // The activity is made translucent only once a drag starts at an edge.
                ScreenLockUtil.convertActivityToTranslucent(mUIImpl.getActivity());
            }

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onScrollFinish() {
                mUIImpl.onScrollFinish();
                // Unregisters itself after reporting, so the finish is passed to the UI once for
                // this layout.
                mSwipeBackLayout.removeSwipeListener(this);
            }
        });
    }

    public void onPostCreate() {
        // Needs onActivityCreate to have run first; otherwise mSwipeBackLayout is still null.
        mSwipeBackLayout.attachToActivity(mUIImpl.getActivity());
    }

    public View findViewById(int id) {
        // Before onActivityCreate there is no layout, so lookups return null.
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }

    public ScreenLockSwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

}
