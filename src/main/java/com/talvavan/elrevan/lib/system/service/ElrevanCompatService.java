package com.talvavan.elrevan.lib.system.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import elrevan.compat.contacts.ElrevanContactBuilder;
import elrevan.compat.recover.RecoverManager;
import elrevan.api.ElrevanApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.tracking.util.EventKeys;
import app.launch.util.NetworkUtil;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紫微数据兼容服务
 */

public class ElrevanCompatService extends Service {
    public RecoverManager loader;
    public SharedPreferences prefs;
    public CompatBinder binder;
    public Handler handler;
    public Runnable executeRunnable;
    public Runnable requestRunnable;
    public Runnable recoverRunnable;
    public IntentFilter connectivityFilter;
    public ConnectivityReceiver connectivityReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        binder = new CompatBinder();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        if (loader != null) {
            loader.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public final void checkUploadStatus() {
        boolean recoverSuccess = prefs.getBoolean("MMC_isRecoverSuccess", false);
        boolean uploadSuccess = prefs.getBoolean("MMC_isUploadSuccess", false);

        if (recoverSuccess && !uploadSuccess) {
            uploadContacts(); //直接提交
        } else if (uploadSuccess) {
            stopSelf(); //停止服务
        } else {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext(), false)) {
                if (recoverRunnable != null) {
                    recoverRunnable.run();
                }
            } else {
                startLoader();
            }
        }
    }

    public final void registerConnectivityReceiver() {
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    public final void startLoader() {
        loader = new RecoverManager(this, new RecoverManager.RecoverListener() {
            @Override
            public void onRecovered() {
                uploadContacts(); //获取联系人完成后提交
            }

            @Override
            public void onRecoverStarted() {
            }
        });
        loader.start();
    }

    public final void uploadContacts() {
        ElrevanContactBuilder builder = new ElrevanContactBuilder();
        String json = builder.buildContactsJson(getApplication());
        if (TextUtils.isEmpty(json)) {
            prefs.edit().putBoolean("MMC_isUploadSuccess", true).apply();
            sendRefreshBroadcasts();
            stopSelf();
            return;
        }

        ElrevanApi.getInstance().uploadOldContacts(this, json)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {
                        String log = "Harlow result:" + result;
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getInt("contacts") > 0) {
                                MobclickAgent.onEvent(getApplicationContext(),
                                        EventKeys.dataCompatSuccess, EventKeys.dataCompatSuccessLabel);
                                prefs.edit().putBoolean("MMC_isUploadSuccess", true).apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runRequestCallback();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        runRequestCallback();
                    }

                    @Override
                    public void onComplete() {
                        handler = new Handler(getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendRefreshBroadcasts();
                                stopSelf();
                            }
                        }, 10000);
                    }
                });
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean uploadSuccess = prefs.getBoolean("MMC_isUploadSuccess", false);
            if (uploadSuccess) {
                stopSelf();
                return;
            }

            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                checkUploadStatus();
            } else {
                Toast.makeText(context,
                        R.string.elrevan_toast_tips_network_bad,
                        Toast.LENGTH_SHORT).show();
                if (executeRunnable != null) {
                    executeRunnable.run();
                }
            }
        }
    }

    /**
     * 上传失败回调
     */
    public final void runRequestCallback() {
        MobclickAgent.onEvent(getApplicationContext(),
                EventKeys.dataCompatError, EventKeys.dataCompatErrorLabel);
        if (requestRunnable != null) {
            requestRunnable.run();
        }
    }

    /**
     * 刷新回调
     */
    public final void sendRefreshBroadcasts() {
        Intent intent = new Intent();
        intent.setAction("talvavan_elrevan_refresh_person");
        intent.putExtra("talvavan_elrevan_login", true);
        sendBroadcast(intent);
        Intent clickIntent = new Intent();
        clickIntent.setAction("mmc.talvavan.elrevan.action.click");
        sendBroadcast(clickIntent);
    }

    public class CompatBinder extends Binder {
        public void registerConnectivityReceiver() {
            ElrevanCompatService.this.registerConnectivityReceiver();
        }

        public void checkUploadStatus() {
            ElrevanCompatService.this.checkUploadStatus();
        }

        public void startLoader() {
            ElrevanCompatService.this.startLoader();
        }

        public void uploadContacts() {
            ElrevanCompatService.this.uploadContacts();
        }

        public void setExecuteRunnable(Runnable r) {
            executeRunnable = r;
            String log = "Harlow mActivityRunnableExecute:" + executeRunnable;
        }

        public void setRecoverRunnable(Runnable r) {
            recoverRunnable = r;
            String log = "Harlow mActivityRunnableRecover:" + recoverRunnable;
        }

        public void setRequestRunnable(Runnable r) {
            requestRunnable = r;
            String log = "Harlow mActivityRunnableRequest:" + requestRunnable;
        }
    }
}
