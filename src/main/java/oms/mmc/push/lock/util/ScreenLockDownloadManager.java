/*
 * Downloads a lock-screen push image over HTTP with OkGo into a given directory and file name. It
 * reports each attempt through an IDownloadListener and through analytics events tagged by import
 * type. getFileFromNet first hands the start callback and request event to ScreenLockUtil.post,
 * then issues the GET request, whose FileCallback writes the body to disk. On success the target
 * directory and the saved file are checked before the listener receives the directory path and
 * file name, and network errors go to onDownloadError. Both result callbacks are skipped when the
 * context is finishing.
 */
package oms.mmc.push.lock.util;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;

/**
 * 图片下载器
 */
public class ScreenLockDownloadManager {

    public static void init(Context context) {
    }

    /**
     * 获取文件，并进行本地存储
     *
     * @param context  context
     * @param imageUrl 下载的图片url
     * @param filePath 下载之后保存文件的文件夹路径
     * @param fileName 文件名
     */
    public static void getFileFromNet(final Context context, final String imageUrl, final String importType, final String filePath, final String fileName, final IDownloadListener listener) {
        // The start notification and the request event are handed to ScreenLockUtil.post instead
        // of being run inline.
        ScreenLockUtil.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadStart();
                }

                ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_REQUEST, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                String info = "ScreenLockDownloadManager onDownloadStart ---> imageUrl ::: " + imageUrl + " savePath ::: " + filePath + "fileName ::: " + fileName;
            }
        });
        // filePath names the destination directory, not the file. FileCallback saves the body
        // under fileName inside it, so the listener later gets the same pair back.
        final File file = new File(filePath);
        ((GetRequest) OkGo.get(imageUrl).tag(context)).execute(new FileCallback(file.getAbsolutePath(), fileName) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {

            }

            @Override
            public void onSuccess(Response<File> response) {
                // A finishing context gets neither listener calls nor events, so listeners tied to
                // a closed screen are not invoked.
                if (ScreenLockUtil.isFinishing(context)) return;
                File pushImageFile = response.body();
                // Two checks run in order: the directory must exist, then the saved file itself. A
                // missing directory reports "创建文件夹失败" to the listener.
                if (file.exists()) {
                    if (pushImageFile != null && pushImageFile.getAbsoluteFile().exists()) {
                        File parentFile = file.getAbsoluteFile();
                        String absoluteParentFilePath = parentFile.getAbsolutePath();
                        String againFileName = fileName;

                        ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_SUCCESS, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));

                        if (listener != null) {
                            // Reports the absolute directory path and the unchanged file name,
                            // which callers join to locate the image.
                            listener.onDownloadComplete(absoluteParentFilePath, againFileName);
                        }
                    } else {
                        // A missing saved file is only recorded as an event here; the listener
                        // gets no completion or error call.
                        ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                        String info = "ScreenLockDownloadManager onDownloadError ---> imageUrl ::: " + imageUrl + "下载失败，下载的文件不存在";
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadError("创建文件夹失败");
                    }

                    ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                }
            }

            @Override
            public void onError(Response<File> response) {
                if (ScreenLockUtil.isFinishing(context)) return;

                if (listener != null) {
                    listener.onDownloadError("下载失败");
                }

                ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_NETWORK_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                String info = "ScreenLockDownloadManager onDownloadError ---> imageUrl ::: " + imageUrl + " ErrorMsg ::: ";
            }
        });
    }

    /**
     * Gives every callback an empty body, so callers can override only the ones they need.
     */
    public static class SimpleDownloadListener implements IDownloadListener {
        @Override
        public void onDownloadProgressUpdate(long downloadProgress) {
        }

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadComplete(String filePath, String fileName) {
        }

        @Override
        public void onDownloadError(String error) {
        }
    }

    public interface IDownloadListener {
        /**
         * 下载进度更新
         */
        void onDownloadProgressUpdate(long downloadProgress);

        /**
         * 下载开始
         */
        void onDownloadStart();

        /**
         * 下载完成
         */
        void onDownloadComplete(String filePath, String fileName);

        /**
         * 下载异常
         *
         * @param error 异常信息
         */
        void onDownloadError(String error);
    }
}
