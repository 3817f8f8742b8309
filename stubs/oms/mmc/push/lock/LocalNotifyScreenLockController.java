package oms.mmc.push.lock;

import android.content.Context;

import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;

/**
 * Part of the push screen-lock SDK stand-in: lock-screen messages the app raises itself (local
 * reminders) are kept like pushed ones, under the local import type; a remedy call fetches the
 * images still missing.
 */
public class LocalNotifyScreenLockController {
    private static final LocalNotifyScreenLockController INSTANCE = new LocalNotifyScreenLockController();

    public static LocalNotifyScreenLockController getInstance() {
        return INSTANCE;
    }

    public void onRemedyScreenLock(Context context, String json) {
        ScreenLockAgent.startDownloadNoDownloadPushImage();
    }

    public void openInnerMoudleWithScreenLock(Context context, String json) {
        GoMoudleWithScreenLockInfo info = GoMoudleWithScreenLockInfo.parseModuleData(json);
        new ScreenLockPushInfoController().insertScreenLockPushInfo(info.isOpen, ScreenLockConstants.ImportType.LocalNotify,
                ScreenLockConstants.ActionCode.OpenInnerModule.getCode(), json, info.imageUrl);
    }

    public void openUrlWithScreenLock(Context context, String json) {
        UrlWithScreenLockInfo info = UrlWithScreenLockInfo.parseModuleData(json);
        new ScreenLockPushInfoController().insertScreenLockPushInfo(info.isOpen, ScreenLockConstants.ImportType.LocalNotify,
                ScreenLockConstants.ActionCode.OpenUrl.getCode(), json, info.imageUrl);
    }
}
