package oms.mmc.push.lock;

import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.util.ScreenLockDownloadManager;
import oms.mmc.push.lock.util.ScreenLockUtil;

/**
 * Part of the push screen-lock SDK stand-in: fetches the images of the lock-screen messages that
 * still lack one (ScreenLockDownloadManager) and marks each message ready once its image is saved.
 */
public class ScreenLockAgent {

    public static void startDownloadNoDownloadPushImage() {
        for (final ScreenLockPushInfoEntity info : ScreenLockPushInfoController.listNoDownload()) {
            ScreenLockDownloadManager.getFileFromNet(ScreenLockUtil.getApplicationContext(), info.getImageUrl(), info.getImportType(),
                    info.getDownloadImageFileParentDirPath(), info.getDownloadImageFileName(),
                    new ScreenLockDownloadManager.SimpleDownloadListener() {
                        @Override
                        public void onDownloadComplete(String filePath, String fileName) {
                            info.setDownloadStatus(ScreenLockConstants.DownloadStatus.Downloaded.getDownloadStatus());
                            ScreenLockPushInfoController.update(info);
                        }
                    });
        }
    }
}
