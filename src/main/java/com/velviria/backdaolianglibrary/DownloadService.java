/*
 * Downloads an APK from a URL passed in an Intent into the app's cache directory, shows its
 * progress in a notification, and opens the package installer when the download finishes. A client
 * binds, keeps the returned DownloadBinder, may register a callback, and then calls start().
 * start() builds the notification and launches a worker thread that runs mdownApkRunnable. The
 * worker posts messages to mHandler, so notification updates and installApk() run on the thread
 * that created the service, not on the worker. The worker and the binder share the canceled and
 * progress fields, and onCreate must have set the paths, binder, manager and builder before
 * start() is called.
 */
package com.velviria.backdaolianglibrary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

//创建一个service
public class DownloadService extends Service {
    /**
     * Used as the Context for the FileProvider lookup and for starting the installer activity.
     */
    public Context mContext = this;
    /**
     * Percentage from 0 to 100, written by the worker thread and read through getProgress().
     */
    public int progress;
    public CallBackInterfaceMethod.ICallbackResult callback;
    public Thread downLoadThread; // 下载线程
    /**
     * Set to false by startDownload(), and to true by cancel() or at end of stream. The do-while
     * condition checks it after each write.
     */
    public boolean canceled;//是否取消下载
    /**
     * A single id, so every notify and cancel call acts on the same notification entry.
     */
    public final int NOTIFY_ID = 0;//通知栏

    public Notification mNotification;
    public NotificationManager mNotificationManager;
    public String apkUrl = null;//下载连接地址
    public String apkName = null;//下载文件名称（通知栏显示名称用）
    // 应用自己的缓存目录，别的应用换不了下载好的包；onCreate 里才有 Context
    public File extStore;
    public String savePath;//apk文件存储地址
    public String saveFileName;//apk存储文件名称
    /**
     * Set to true just before stopSelf() once the progress reaches 100, and reported through the
     * binder.
     */
    public boolean serviceIsDestroy = false;//服务是否已销毁
    /**
     * 改变下载进度栏UI或者进行下载完成后的安装的Handler
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message codes: 0 means the download ended, so install; 1 means a progress update
            // with the percentage in arg1; 2 means clear the notification.
            switch (msg.what) {
                case 0:
                    mNotificationManager.cancel(NOTIFY_ID);
                    installApk();
                    break;
                case 1:
                    // mNotification is only set in setUpNotification(), so this case depends on
                    // start() having run first.
                    RemoteViews contentView = mNotification.contentView;

                    int rate = msg.arg1;
                    printLog("下载apk" + "rate：" + rate);
                    // For example, rate 42 sets the status text to the downloaded label plus "42%"
                    // and the bar to 42 of 100. Rate 100 instead marks the service destroyed and
                    // stops it.
                    if (rate < 100) {
                        contentView.setTextViewText(R.id.tv_custom_progress_status, getString(R.string.mmc_back_daoliang_notification_have_download) + rate + "%");
                        contentView.setProgressBar(R.id.custom_progressbar, 100, rate, false);
                    } else {
                        printLog("下载apk" + "下载完毕");
                        serviceIsDestroy = true;
                        stopSelf();
                    }
                    mBuilder.setContentText(getString(R.string.mmc_back_daoliang_notification_download_done));
                    mBuilder.setProgress(0, 0, false);
                    mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                    break;
                case 2:
                    mNotificationManager.cancel(NOTIFY_ID);
                    break;
            }
        }

    };
    /**
     * The last percentage that was sent, used so that at most one progress message goes out per
     * whole percent.
     */
    public int lastRate = 0;

    /**
     * 接收完毕后自动安装apk
     */

    private void installApk() {
        // saveFileName is built in onCreate. If nothing was written there, the method returns
        // silently.
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // cache directory, otherwise getUriForFile throws. The content URI together with the
        // read-grant flag lets the installer read this app-private file.
        i.setDataAndType(FileProvider.getUriForFile(mContext, getPackageName() + ".mmc.sdk.share.provider", apkfile), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
        // rather than an Activity.
        mContext.startActivity(i);
        if (callback != null)
            callback.OnBackResult("finish");
    }

    public NotificationCompat.Builder mBuilder;
    public DownloadBinder binder;
    public Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                printLog("下载apk" + "downloadRunnable");

                URL url = null;
                if (apkUrl == null || apkUrl.equals("")) {
                    // 抛出错误
                } else {
                    url = new URL(apkUrl);
                }
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                // The server-reported size in bytes, used as the divisor for the percentage.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(savePath);
                // Creates the RecommendDoc folder under the cache directory on first use.
                if (!file.exists()) {
                    file.mkdirs();
                }
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                // Opening the stream truncates any APK left from an earlier download.
                FileOutputStream fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte buf[] = new byte[1024];

                do {
                    int numread = is.read(buf);
                    count += numread;

                    // For example, count 512000 with length 1024000 gives 0.5 * 100 = 50.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度

                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = progress;
                    // Throttle: a message and a callback are sent only when progress has risen by
                    // at least one point. lastRate is not reset by start().
                    if (progress >= lastRate + 1) {
                        mHandler.sendMessage(message);
                        lastRate = progress;
                        if (callback != null)
                            callback.OnBackResult(progress);//回调下载进度
                    }
                    // read() returns -1 at end of stream. Message 0 triggers the install, and
                    // canceled is set so the loop and a later start() both see the run as over.
                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(0);
                        canceled = true;
                        break;
                    }
                    // Writes only the bytes actually read, since the last chunk is usually shorter
                    // than 1024.
                    fos.write(buf, 0, numread);
                } while (!canceled);// 点击取消就停止下载.

                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    private void downloadApk() {
        // Keeps the thread reference so DownloadBinder.start() can check isAlive() to refuse a
        // parallel download.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    public PendingIntent getDefalutIntent(int flags) {
        // Wraps an empty Intent with request code 1. FLAG_IMMUTABLE is always OR'd into the
        // caller's flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            // Extras from the binding Intent replace any URL and name given earlier through
            // onStartCommand.
            apkUrl = intent.getStringExtra("apkUrl");
            apkName = intent.getStringExtra("apkName");
            printLog("下载apk" + "是否执行了 onBind" + apkName);
            printLog("下载apk" + "是否执行了 onBind" + apkUrl);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        printLog("下载apk" + "onCreate()");
        // Uses the app's private cache directory, so no storage permission is needed and the path
        // exists once onCreate has run.
        extStore = getCacheDir();
        savePath = extStore.getAbsolutePath() + "/RecommendDoc/";
        saveFileName = savePath + "RecommendApk.apk";
        binder = new DownloadBinder();
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(getDefalutIntent(0));
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);

        mBuilder.setOngoing(false);
        mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        printLog("下载apk" + "downloadservice ondestroy");

    }

    @Override
    public void onRebind(Intent intent) {

        super.onRebind(intent);
        printLog("下载apk" + "downloadservice onRebind");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A start command only records the URL and name. Downloading begins only through
            // DownloadBinder.start().
            apkUrl = intent.getStringExtra("apkUrl");
            apkName = intent.getStringExtra("apkName");
            printLog("下载apk" + "onStartCommand" + apkName);
            printLog("下载apk" + "onStartCommand" + apkUrl);

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        printLog("下载apk" + "downloadservice onUnbind");

        return super.onUnbind(intent);
    }

    private void printLog(String text) {
        LogUtil.printLog(text);
    }

    /***
     * 初始化下载通知栏
     */

    private void setUpNotification() {
        int icon = android.R.drawable.stat_sys_download;
        // The custom layout holds the icon, title, status text and progress bar that handler case
        // 1 later updates.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_download_layout);
        contentView.setImageViewResource(R.id.custom_progress_icon, icon);
        contentView.setTextViewText(R.id.tv_custom_progress_title, apkName);
        contentView.setTextViewText(R.id.tv_custom_progress_status, getString(R.string.mmc_back_daoliang_notification_downloading));
        mBuilder.setContent(contentView);
        mBuilder.setContentIntent(getDefalutIntent(0));
        mBuilder.setTicker(apkName + getString(R.string.mmc_back_daoliang_notification_download));
        mNotification = mBuilder.build();
        // Stores the same RemoteViews on the notification so the handler can edit it in place and
        // re-post it.
        mNotification.contentView = contentView;
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * 开始下载文件
     */
    private void startDownload() {
        // Clears a previous cancel or completion so the new loop does not stop after its first
        // chunk.
        canceled = false;
        downloadApk();
    }

    public class DownloadBinder extends Binder {

        public void start() {
            // Ignored while a worker is still running. Otherwise it resets progress and shows a
            // fresh notification before downloading.
            if (downLoadThread == null || !downLoadThread.isAlive()) {
                progress = 0;
                setUpNotification();
                new Thread() {
                    @Override
                    public void run() {
                        startDownload();
                    }
                }.start();
            }
        }

        public void cancel() {
            // Takes effect at the next loop check. The partly written file is left on disk and no
            // install is triggered.
            canceled = true;
        }

        public int getProgress() {
            return progress;
        }

        public boolean isCanceled() {
            return canceled;
        }

        /**
         * Only one callback is held; a later call replaces the earlier one.
         */
        public void addCallback(CallBackInterfaceMethod.ICallbackResult callback2) {
            callback = callback2;
        }

        public boolean serviceIsDestroy() {
            return serviceIsDestroy;
        }

        public void cancelNotification() {
            // Sent through mHandler so the cancel runs on the same thread as the other
            // notification updates.
            mHandler.sendEmptyMessage(2);
        }
    }
}
