package oms.mmc.push.lock;

import android.app.Activity;
import android.view.Window;

/** Part of the push screen-lock SDK stand-in: what the swipe helper needs of a lock screen. */
public interface IScreenLockUI {
    Window getWindow();

    Activity getActivity();

    void onScrollFinish();
}
