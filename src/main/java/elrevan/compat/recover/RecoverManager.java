/*
 * Starts a data recovery and records its outcome. The constructor registers a receiver for the
 * four result actions, including those DataRecoverer broadcasts. start notifies the listener and
 * launches a new recovery. The receiver stores in default shared preferences whether recovery
 * succeeded and calls onRecovered for every outcome except failure. stop unregisters the receiver
 * and cancels the task, so it belongs after construction and only once.
 */
package elrevan.compat.recover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * 数据恢复管理类
 */
public class RecoverManager {
    public Context context;

    public SharedPreferences prefs;

    public RecoverListener listener;

    public DataRecoverer recoverer;

    /**
     * "recover_success", "recovered" and "recover_empty_data" all set the flag to true and notify
     * the listener; "recover_fail" sets it to false without notifying, so the listener hears
     * nothing on failure.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals("recover_success")) {//恢复成功

                getPrefs(RecoverManager.this).edit()
                        .putBoolean("MMC_isRecoverSuccess", true)
                        .apply();
                if (getListener(RecoverManager.this) != null) {
                    getListener(RecoverManager.this).onRecovered();
                }

            } else if (action.equals("recovered")) {//已经恢复

                getPrefs(RecoverManager.this).edit()
                        .putBoolean("MMC_isRecoverSuccess", true)
                        .apply();
                if (getListener(RecoverManager.this) != null) {
                    getListener(RecoverManager.this).onRecovered();
                }

            } else if (action.equals("recover_empty_data")) {//恢复数据为空

                getPrefs(RecoverManager.this).edit()
                        .putBoolean("MMC_isRecoverSuccess", true)
                        .apply();
                if (getListener(RecoverManager.this) != null) {
                    getListener(RecoverManager.this).onRecovered();
                }
            } else if (action.equals("recover_fail")) {//恢复失败

                getPrefs(RecoverManager.this).edit()
                        .putBoolean("MMC_isRecoverSuccess", false)
                        .apply();
            }

        }
    };


    public RecoverManager(Context context, RecoverListener l) {
        this.context = context;
        this.listener = l;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        registerReceiver();
    }

    /**
     * 注册监听恢复结果广播接收器
     */
    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("recover_success");
        filter.addAction("recovered");
        filter.addAction("recover_empty_data");
        filter.addAction("recover_fail");
        if (receiver != null) {
            // From API 33 on, the receiver is registered as not exported, so only broadcasts from
            // this app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }


    public void start() {
        if (listener != null) {
            listener.onRecoverStarted();
        }
        // A new DataRecoverer is created on each call, and stop cancels only the latest one.
        recoverer = new DataRecoverer(context);
        recoverer.startRecover();
    }

    public void stop() {
        if (receiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // stop must not run twice.
            context.unregisterReceiver(receiver);
        }
        // recoverer is null when start was never called.
        if (recoverer != null) {
            recoverer.cancelRecover();
        }
    }

    /**
     * Static accessors used by the anonymous receiver.
     */
    public static SharedPreferences getPrefs(RecoverManager recoverer) {
        return recoverer.prefs;
    }

    public static RecoverListener getListener(RecoverManager recoverer) {
        return recoverer.listener;
    }

    public interface RecoverListener {
        void onRecoverStarted();

        void onRecovered();
    }
}
