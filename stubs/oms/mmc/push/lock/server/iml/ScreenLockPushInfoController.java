package oms.mmc.push.lock.server.iml;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.UUID;

import oms.mmc.push.lock.ScreenLockAgent;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;
import oms.mmc.push.lock.gen.ScreenLockPushInfoEntityDao;
import oms.mmc.push.lock.util.ScreenLockGreenDaoManager;
import oms.mmc.push.lock.util.ScreenLockUtil;

/**
 * Part of the push screen-lock SDK stand-in: keeps lock-screen messages in the screen-lock database.
 * A new message waits for its image (ScreenLockAgent downloads it); the newest one whose image is
 * there and that has not been shown is the one the lock screen shows.
 */
public class ScreenLockPushInfoController {

    private static ScreenLockPushInfoEntityDao dao() {
        return ScreenLockGreenDaoManager.getInstance().getDaoSession().getScreenLockPushInfoEntityDao();
    }

    public void insertScreenLockPushInfo(boolean isOpen, ScreenLockConstants.ImportType importType, String action,
                                         String actionContent, String imageUrl) {
        Context context = ScreenLockUtil.getApplicationContext();
        File dir = new File(context.getFilesDir(), "screen_lock");
        dir.mkdirs();
        String jumpType = ScreenLockConstants.ActionCode.isOpenUrl(action)
                ? ScreenLockConstants.JumpType.UrlAction.getType() : ScreenLockConstants.JumpType.InnerModuleAction.getType();
        ScreenLockPushInfoEntity entity = new ScreenLockPushInfoEntity(null, UUID.randomUUID().toString(), jumpType,
                System.currentTimeMillis(), action, actionContent, imageUrl, dir.getAbsolutePath(),
                Integer.toHexString(imageUrl.hashCode()), ScreenLockConstants.DownloadStatus.NoDownload.getDownloadStatus(),
                ScreenLockConstants.DisplayStatus.NoDisplay.getDisplayStatus(), null, null, null, null,
                importType.getType(), isOpen);
        dao().insert(entity);
        ScreenLockAgent.startDownloadNoDownloadPushImage();
    }

    public static List<ScreenLockPushInfoEntity> listNoDownload() {
        return dao().queryBuilder()
                .where(ScreenLockPushInfoEntityDao.Properties.DownloadStatus.eq(ScreenLockConstants.DownloadStatus.NoDownload.getDownloadStatus()))
                .list();
    }

    public static ScreenLockPushInfoEntity getLastReadyPushInfo() {
        List<ScreenLockPushInfoEntity> list = dao().queryBuilder()
                .where(ScreenLockPushInfoEntityDao.Properties.DownloadStatus.eq(ScreenLockConstants.DownloadStatus.Downloaded.getDownloadStatus()),
                        ScreenLockPushInfoEntityDao.Properties.DisplayStatus.eq(ScreenLockConstants.DisplayStatus.NoDisplay.getDisplayStatus()),
                        ScreenLockPushInfoEntityDao.Properties.IsOpen.eq(true))
                .orderDesc(ScreenLockPushInfoEntityDao.Properties.CreateTime)
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static void update(ScreenLockPushInfoEntity entity) {
        dao().update(entity);
    }
}
