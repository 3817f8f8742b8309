/*
 * Holds JSON log entries in memory and uploads them as newline-separated text, either when ten
 * entries pile up or every 60 seconds from a single-thread scheduler. Each upload body starts with
 * any text that an earlier failed upload left in DataPrefs. Success clears that text, and failure
 * stores the whole body back, so unsent entries carry forward into the next attempt.
 */
package app.datalog;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import app.info.DataPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 缓冲内容记录、发送相关
 */
public class LogBuffer {

    /**
     * Entries are added and drained under a lock on this list, so each entry goes into exactly one
     * flush.
     */
    public List<JSONObject> pendingLogs = new ArrayList<>();
    public ScheduledExecutorService scheduler;
    public boolean debugMode;


    /**
     * Construction starts the periodic flush right away.
     */
    public LogBuffer(Context context) {
        debugMode = false;
        startFlushTimer();
    }

    /**
     * 加入日志，判断是否到达批量大小限值，符合则发送
     */
    public void enqueue(JSONObject message) {
        synchronized (pendingLogs) {
            pendingLogs.add(message);
        }
        if (isBufferFull()) {
            flush(false);
        }
    }

    public final void startFlushTimer() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        int flushInterval = 60;
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                flush(true);
            }
        }, flushInterval, flushInterval, TimeUnit.SECONDS);//定时调度，延迟60s后开始，之后以60s为时间间隔触发
    }

    public void shutdown() {
        if (scheduler != null) {
            scheduler.shutdown();
            try {
                // Gives a running flush up to two seconds to finish before forcing termination.
                if (!scheduler.awaitTermination(2, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                }
            } catch (Exception e) {
                scheduler.shutdownNow();
            }
        }
    }

    public final boolean isBufferFull() {
        // Ten entries trigger an immediate flush; for example, the tenth enqueue sends all ten at
        // once.
        return pendingLogs.size() >= 10;
    }

    /**
     * Runs even when nothing is pending; sendLogs then sends only the stored failed text, or
     * nothing.
     */
    public void flush(boolean reported) {
        StringBuilder sb = new StringBuilder();
        synchronized (pendingLogs) {
            for (JSONObject log : pendingLogs) {
                sb.append(log.toString()).append("\n");
            }

            pendingLogs.clear();
        }
        sendLogs(sb.toString(), reported);
    }

    /**
     * Shuts down the executor and, once it has terminated, replaces it so the 60-second countdown
     * starts over.
     */
    public final void restartScheduler() {
        shutdown();
        if (scheduler != null) {
            scheduler.isShutdown();
        }
        if (scheduler != null && scheduler.isTerminated()) {
            scheduler = null;
            startFlushTimer();
        }
    }

    public final void sendLogs(String logs, boolean reported) {
        String msg = "数据上传\n" + logs;
        if (!reported) {
            restartScheduler();
        }
        // Prepending the stored text means a previous failure is retried with every new batch.
        String data = DataPrefs.getInstance().getLog() + logs;
        // Returns only when both the stored text and the new batch are empty.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        upload(data);
    }

    /**
     * 上报失败缓存日志
     */
    public void uploadCachedLogs() {
        String logs = DataPrefs.getInstance().getLog();
        if (TextUtils.isEmpty(logs)) return;
        String msg = "缓存日志上传\n" + logs;
        upload(logs);
    }

    public final void upload(final String body) {
        String toast = "数据采集: 请求上传接口:" + getServerUrl();
        OkGo.<String>post(getServerUrl())
                .upJson(body)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Clears all stored text, which this body already included.
                        DataPrefs.getInstance().clearLog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        String tst = "数据采集: 上传失败！原因：" + response.getException().getMessage();
                        int maxSize = 1024;
                        // drop the cached log once it exceeds about 1 MB
                        if (body.length() / 1024 > maxSize) {
                            DataPrefs.getInstance().setLog("");
                        } else {
                            String info = "数据采集: 上传失败：--->" + body.length();
                            // Replaces the stored text instead of appending, because the body
                            // already began with the text stored before.
                            DataPrefs.getInstance().setLog(body);
                        }
                    }
                });
    }

    public final String getServerUrl() {
        // debugMode chooses between the two collector endpoints.
        return debugMode ? "https://dev.logcollector.example/" : "https://logcollector.example/";
    }
}
