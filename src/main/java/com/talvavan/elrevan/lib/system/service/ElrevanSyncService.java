package com.talvavan.elrevan.lib.system.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import pay.checkout.ResultCallback;
import pay.checkout.data.PayApi;
import app.elrevan.pay.ElrevanFortuneHelper;
import elrevan.pay.sync.OrderSyncManager;
import e.l.e.a.facade.LoginSession;
import elrevan.api.ElrevanApi;

import app.order.AmuletSyncManager;
import app.order.LingFuManager;
import app.order.UserSession;

import star.util.Logger;
import app.util.StringUtils;

import app.tracking.util.EventKeys;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

import org.json.JSONException;
import org.json.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 紫微数据同步服务
 */

public class ElrevanSyncService extends Service {
    public BroadcastReceiver loginReceiver;
    public SyncBinder binder;
    public Runnable startRunnable;
    public Runnable failedRunnable;
    public Runnable finishRunnable;

    public ElrevanSyncService() {
        loginReceiver = new LoginReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        binder = new SyncBinder();
        registerReceiver(loginReceiver, new IntentFilter("mmc.talvavan.login.action"));
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent in) {
            if (in == null) {
                return;
            }

            String pkg = in.getStringExtra("talvavan_login_pkg");
            if (!TextUtils.isEmpty(pkg)) {
                if (pkg.equals(context.getPackageName())) {
                    int type = in.getIntExtra("talvavan_login_type", 0);
                    LoginSession loginSession = LoginSession.getInstance();
                    switch (type) {
                        case 1: // 登录
                        case 3:
                            if (loginSession.isLogin()) {
                                startSync(); //启动同步服务
                                uploadDeviceInfo(); //上传唯一标识
                                reportDeviceId(); //上传用户标识
                            }
                            break;
                        case 2: // 退出登录
                            clearSession();
                            sendRefreshBroadcasts();
                            break;
                    }
                }
            }
        }
    }

    public class SyncBinder extends Binder {
        public void startSync() {
            ElrevanSyncService.this.startSync();
        }

        public void setStartRunnable(Runnable r) {
            startRunnable = r;
        }

        public void setFailedRunnable(Runnable r) {
            failedRunnable = r;
        }

        public void setFinishRunnable(Runnable r) {
            finishRunnable = r;
        }
    }

    /**
     * 上报用户标识
     */
    public final void reportDeviceId() {
        HttpParams params = new HttpParams();
        if (LoginSession.getInstance().isLogin()
                && !TextUtils.isEmpty(LoginSession.getInstance().getUserInfo().getUserId())) {
            params.put("user_id", LoginSession.getInstance().getUserInfo().getUserId()); //用户ID
        }
        params.put("device_id", StringUtils.getDeviceId(getApplicationContext())); //唯一标识

        ElrevanApi.getInstance().syncUserId(this, params)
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
                            JSONObject json = new JSONObject(result);
                            String status = json.getString("code");
                            if ("200".equals(status)) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.error("Harlow throwable:" + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 上传唯一标识
     */
    public final void uploadDeviceInfo() {
        refreshUserCache(); //刷新用户信息

        HttpParams params = new HttpParams();
        if (LoginSession.getInstance().isLogin()
                && !TextUtils.isEmpty(LoginSession.getInstance().getUserInfo().getUserId())) {
            params.put("username", LoginSession.getInstance().getUserInfo().getUserId()); //用户ID
        }
        params.put("devicesn", StringUtils.getDeviceId(getApplicationContext())); //唯一标识
        params.put("appkey", "MTtoJtJfZVMsZ6FfLhPc"); //应用标识

        ElrevanApi.getInstance().syncOrders(this, params)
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
                            JSONObject json = new JSONObject(result);
                            String status = json.getString("status");
                            if ("1".equals(status)) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.error("Harlow throwable:" + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // 加载完成后，发起同步用户信息
                        ElrevanFortuneHelper.runAfterLoginWithContext(getApplicationContext(), new Runnable() {
                            @Override
                            public void run() {
                                LingFuManager manager = LingFuManager.getInstance(getApplicationContext());
                                manager.requestReload();
                                AmuletSyncManager.getInstance().downloadUserInfo(getApplicationContext(), manager);
                                sendDadeBroadcast();
                            }
                        });
                    }
                });
    }

    /**
     * 开启同步
     */
    public final void startSync() {
        if (startRunnable != null) {
            startRunnable.run();
        }

        Toast.makeText(getApplicationContext(),
                R.string.elrevan_toast_tips_start_sync, Toast.LENGTH_SHORT).show();

        ElrevanApi.getInstance().bindAccount(this).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.code() == 401 && "Unauthorized".equals(response.message())) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.elrevan_dialog_tips_toekn_un),
                            Toast.LENGTH_SHORT).show();
                }
                if (finishRunnable != null) {
                    finishRunnable.run();
                }
                notifyLoadSuccess();
                sendRefreshBroadcasts();
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (finishRunnable != null) {
                    finishRunnable.run();
                }

                String result = response.body();
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("status");
                    if ("ok".equals(status)) {
                        Toast.makeText(getApplicationContext(),
                                R.string.elrevan_toast_tips_success_sync, Toast.LENGTH_SHORT).show();
                        MobclickAgent.onEvent(getApplicationContext(),
                                EventKeys.dataSyncSuccess, EventKeys.dataSyncSuccessLabel);
                    } else {
                        notifyLoadSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyLoadSuccess();
                }
                sendRefreshBroadcasts();
            }
        });

        if (LoginSession.getInstance().isLogin()) {
            persistSyncKey();

            // 延迟恢复订单
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OrderSyncManager.getInstance().recoverOrders(getApplicationContext());
                }
            }, 2000);
        }
    }

    /**
     * 刷新用户信息
     */
    public final void refreshUserCache() {
        LoginSession loginSession = LoginSession.getInstance();
        if (loginSession.isLogin()) {
            if (!TextUtils.isEmpty(loginSession.getUserInfo().getUserId())) {
                ElrevanFortuneHelper.cacheUserInfo(loginSession.getUserInfo());
            } else {
                ElrevanFortuneHelper.cacheUserInfo(null);
            }
        } else {
            ElrevanFortuneHelper.cacheUserInfo(null);
        }
    }

    public final void sendDadeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("talvavan_elrevan_dade");
        intent.putExtra("talvavan_elrevan_dade", true);
        sendBroadcast(intent);
    }

    /**
     * 删除用户信息
     */
    public final void clearSession() {
        ElrevanFortuneHelper.cacheUserInfo(null);
        UserSession.getInstance().clear();
        sendDadeBroadcast();
    }

    public final void notifyLoadSuccess() {
        MobclickAgent.onEvent(getApplicationContext(),
                EventKeys.dataSyncError, EventKeys.dataSyncErrorLabel);

        if (failedRunnable != null) {
            failedRunnable.run();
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
        //订阅，同步刷新
        Intent loadSubsIntent = new Intent();
        loadSubsIntent.setAction("mmc.talvavan.elrevan.action.click");
        loadSubsIntent.putExtra("talvavan_elrevan_load_subs", true);
        sendBroadcast(loadSubsIntent);
    }

    public final void persistSyncKey() {
        String user_id = LoginSession.getInstance().getUserId();
        if (!TextUtils.isEmpty(user_id)) {
            PayApi.bindUser(getApplicationContext(), ElrevanSyncService.class.getSimpleName(), user_id,
                    new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            result.booleanValue();
                        }
                    });
        }
    }
}
