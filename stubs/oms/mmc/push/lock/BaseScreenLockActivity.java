package oms.mmc.push.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;
import oms.mmc.push.lock.util.SwipeBackActivityHelper;

/**
 * Part of the push screen-lock SDK stand-in: the lock-screen page. It shows over the lock screen the
 * newest lock-screen message whose image is there, marks it shown, and closes when swiped away.
 */
public abstract class BaseScreenLockActivity extends Activity implements IScreenLockUI {

    private SwipeBackActivityHelper swipeBackHelper;

    public abstract int getLayoutId();

    public abstract void onDisplayLastReadyPushInfo(ScreenLockPushInfoEntity lastReadyPushInfo);

    public abstract void onFindView();

    public abstract boolean hasFullScreenUi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowWhenLocked(true);
        if (hasFullScreenUi()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        setContentView(getLayoutId());
        onFindView();
        ScreenLockPushInfoEntity info = ScreenLockPushInfoController.getLastReadyPushInfo();
        if (info == null) {
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_DISPLAY_PUSH_IMAGE_EXCEPTION_READY_LAST_PUSH_INFO_IS_NULL,
                    ScreenLockMobEventUtil.MobEventType.undefined);
            finish();
            return;
        }
        onDisplayLastReadyPushInfo(info);
        info.setDisplayStatus(ScreenLockConstants.DisplayStatus.Displayed.getDisplayStatus());
        ScreenLockPushInfoController.update(info);
        ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_DISPLAY_PUSH_IMAGE_SUCCESS,
                ScreenLockMobEventUtil.MobEventType.getTargetImportType(info.getImportType()));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    @Override
    public void onScrollFinish() {
        finish();
    }
}
