/*
 * A dialog that offers the next enabled, not-yet-installed app from a JSON list, either through a
 * market callback or by downloading it through DownloadService. The constructor builds the
 * controller, which stores the JSON into Contants, then parses that JSON, restores the rotation
 * index from SharedPreferences, picks an app and builds the views. show() resets its counters and
 * selects again each time, then displays at most once until setShowAgain is called. isShowed
 * therefore means both "already shown" and "must not show".
 */
package com.velviria.backdaolianglibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回到浪Dialog
 */
public class BackDaoliangDialog extends Dialog {
    public BackDaoliangController mBackDaoliangController;
    public Context mContext;
    public TextView titleTV;
    public TextView msgTV;
    public TextView cancelBtn;
    public TextView submitBtn;

    /**
     * ======▲▲▲ 以下是运营管理后台相关字段 ▲▲▲======
     *
     */
    public List<ApkListBean.ApkBean> mApkBeanList;
    public ApkListBean.ApkBean currentApk;
    /**
     * Index of the next sort value to try. It wraps within 0 to size-1, and the chosen value is
     * saved under spKeyCurrentApkSort.
     */
    public int currentApkSort;
    /**
     * Counts matching entries found installed during one selection pass; show() resets it to 0.
     */
    public int installedApk;
    private int triedApk;
    public String spKeyCurrentApkSort = "currentApkSort";
    public boolean isShowed = false;//是否已经显示
    public boolean isClickDownload = false;//是否已经点击下载
    public boolean isRefusePermissions = false;//是否已拒绝权限

    public interface GmOpenMarketCallBack {//定制版需要开放的回调接口
        void goMarket(ApkListBean.ApkBean bean);
    }

    public GmOpenMarketCallBack mGmOpenMarketCallBack = null;


    public BackDaoliangDialog(Context context, String localParamDatas, boolean isGmOpen) {
        super(context, R.style.TongsonBaseDialogStyle);
        this.mContext = context;
        mBackDaoliangController = new BackDaoliangController(context, isGmOpen);
        mBackDaoliangController.setupUmengParamDatas(localParamDatas);
        // With the external flag off or the date gate closed, isShowed starts true, so show()
        // always returns early.
        if (!isGmOpen) {
            isShowed = true;
        }
        if (!mBackDaoliangController.isLocalOpen()) {
            isShowed = true;
        }


        // initApk must run before initView because initView reads currentApk for the message text.
        initApk();//加载apk组数据
        initView();//加载控件
        setWidth();//自定义宽度

    }

    /**
     * Advances the index and wraps at the end: with 3 entries, 2 becomes 0.
     */
    private void currentApkSortLoop() {
        if (currentApkSort != mApkBeanList.size() - 1) {
            currentApkSort++;
        } else {
            currentApkSort = 0;
        }
    }

    /**
     * Returns the first entry whose sort equals the index, whose isUse is true and which is not
     * installed, or null if none matches. Because of short-circuiting, isAppInstalled, and with it
     * the installedApk count, runs only for enabled entries with a matching sort.
     */
    private ApkListBean.ApkBean getCurrentApk(int currentApkSort) {
        for (ApkListBean.ApkBean bean : mApkBeanList) {
            printLog("currentApkSort:" + currentApkSort + "apkBean.getSort():" + bean.getSort());

            if (currentApkSort == bean.getSort() && bean.isUse() && !isAppInstalled(mContext, bean.getPackageName())) {
                printLog("getApkName:" + bean.getApkName());
                return bean;
            }
        }
        return null;
    }


    private void initApk() {
        // The shared static string must hold JSON with a "list" array of ApkBean objects.
        mApkBeanList = new Gson().fromJson(Contants.BACK_DAOLIANG_LOCAL_DATAS, ApkListBean.class).getList();
        currentApkSort = SharedPreferencesUtil.getInt(mContext, spKeyCurrentApkSort, 0);
        setupCurrentApk();
    }

    private void initView() {
        setContentView(R.layout.mmc_back_daoliang_dialog);

        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText(R.string.mmc_back_daoliang_dialog_title);
        // These resource colours are defaults; setupShowColor overrides them with per-app colours
        // each time the dialog is shown.
        titleTV.setTextColor(mContext.getResources().getColor(R.color.colorBackDaoliangTitle));

        msgTV = (TextView) findViewById(R.id.tv_message);
        msgTV.setTextColor(mContext.getResources().getColor(R.color.colorBackDaoliangMessage));
        if (currentApk != null) {
            msgTV.setText(currentApk.getIntroduction());
        }

        cancelBtn = (TextView) findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(mContext.getResources().getColor(R.color.colorBackDaoliangCancel));
        cancelBtn.setText(R.string.mmc_back_daoliang_dialog_cancel);

        submitBtn = (TextView) findViewById(R.id.btn_submit);
        submitBtn.setTextColor(mContext.getResources().getColor(R.color.colorBackDaoliangSubmit));
        submitBtn.setText(R.string.mmc_back_daoliang_dialog_submit);

    }

    /**
     * 判断手机是否安装了目标apk
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        // Fetches the full installed-package list on every call. Besides returning whether the
        // exact name is present, it increments installedApk when it is.
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                pName.add(infos.get(i).packageName);
            }
        }

        if (pName.contains(packagename)) {
            installedApk++;
        }

        return pName.contains(packagename);
    }


    private void printLog(String msg) {
        LogUtil.printLog(msg);
    }

    private void setTextColor(TextView view, String colorStr) {
        if (colorStr != null && !"".equals(colorStr)) {
            view.setTextColor(Color.parseColor(colorStr));
        }
    }

    private void setWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Uses five sevenths of the display width in integer math, so 1080 px gives 5400 / 7 =
        // 771. The cast requires the context to be an Activity.
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 5 / 7;
        layoutParams.width = width;
        window.setAttributes(layoutParams);
    }

    public interface UmengCallBack {//提供友盟调用的回调接口
        void show();//展示的时候

        void submit();//确认下载

        void cancel();//取消下载

        void backPressed();//按下系统返回键

    }

    public UmengCallBack mUmengCallBack = null;

    public void setUmengCallBack(UmengCallBack umengCallBack) {
        this.mUmengCallBack = umengCallBack;
    }


    public void setGmOpenMarketCallBack(GmOpenMarketCallBack gmOpenMarketCallBack) {
        this.mGmOpenMarketCallBack = gmOpenMarketCallBack;
    }


    /**
     * Recursive search that skips empty slots. Each miss increments triedApk and moves to the next
     * index, so at most list-size attempts are made before isShowed is set. An empty list stops at
     * once because 0 >= 0. On a hit, the chosen index is saved and the in-memory index moves past
     * it. For example, with 3 entries, index 1 installed and index 2 free: index 1 misses, then 2
     * is chosen and saved, and the index becomes 0.
     */
    private void setupCurrentApk() {
        //已安装或已尝试的apk个数不小于列表大小，返回
        if (installedApk >= mApkBeanList.size() || triedApk >= mApkBeanList.size()) {
            isShowed = true;
            return;
        }


        //提示没安装，并获取apk的内容
        ApkListBean.ApkBean apk = getCurrentApk(currentApkSort);
        if (apk != null) {
            currentApk = apk;
            //为currentApk赋值，并记下，以防重复展示
            SharedPreferencesUtil.setInt(mContext, spKeyCurrentApkSort, currentApkSort);
            currentApkSortLoop();

        } else {
            //如果为空，轮到下一个
            triedApk++;
            currentApkSortLoop();
            setupCurrentApk();
        }
    }


    private void setupShowMsg() {
        msgTV.setText(currentApk.getIntroduction());
    }

    private void setupShowColor() {
        setTextColor(titleTV, currentApk.getColorBackDaoliangTitle());
        setTextColor(msgTV, currentApk.getColorBackDaoliangMessage());
        setTextColor(cancelBtn, currentApk.getColorBackDaoliangCancel());
        setTextColor(submitBtn, currentApk.getColorBackDaoliangSubmit());
    }


    /**************START：DownloadService相关方法************/

    // 复写系统回退键
    @Override
    public void onBackPressed() {
        if (mUmengCallBack != null) {
            mUmengCallBack.backPressed();
        }

        super.onBackPressed();

    }

    /**
     * 显示dialog
     */
    @Override
    public void show() {
        if (!mBackDaoliangController.isLocalOpen() || isShowed) {//本地开关关闭或已显示，则什么都不执行
            return;
        }
        if (mUmengCallBack != null) {
            mUmengCallBack.show();
        }
        // Passing null installs the default listeners, which replaces any custom listener set
        // earlier, so custom listeners only stick if they are set after show().
        setCancelBtnListener(null);
        setSubmitBtnListener(null);
        // Reset so that every show gets a full pass over the list.
        installedApk = 0;
        triedApk = 0;
        setupCurrentApk();
        // setupCurrentApk may have set isShowed when no entry qualified, which suppresses the
        // dialog.
        if (isShowed || currentApk == null) {
            return;
        }
        setupShowMsg();
        setupShowColor();
        super.show();
        isShowed = true;
    }

    /**
     * Re-arms show(), but the early return still applies if the controller's gate is closed.
     */
    public void setShowAgain() {
        isShowed = false;
    }

    // 执行取消按钮的监听器
    public void setCancelBtnListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelBtn.setOnClickListener(listener);
        } else {
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mUmengCallBack != null) {
                        mUmengCallBack.cancel();
                    }
                    dismiss();
                }
            });
        }
    }

    //执行确定按钮的监听器
    public void setSubmitBtnListener(View.OnClickListener listener) {
        if (listener != null) {
            submitBtn.setOnClickListener(listener);
        } else {//打开应用市场
            // The market callback is checked when this method runs, which happens inside show(),
            // so it must be set before show() to take effect.
            if (mGmOpenMarketCallBack != null) {
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUmengCallBack != null) {
                            mUmengCallBack.submit();
                        }
                        if (currentApk != null) {
                            mGmOpenMarketCallBack.goMarket(currentApk);
                        }

                        dismiss();
                    }
                });
            } else {//应用内下载，默认
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUmengCallBack != null) {
                            mUmengCallBack.submit();
                        }
                        // Starting the service as well as binding to it lets the service keep
                        // running after the dialog unbinds.
                        Intent intent = new Intent(mContext, DownloadService.class);
                        intent.putExtra("apkUrl", currentApk.getDownloadLink());
                        intent.putExtra("apkName", currentApk.getApkName());
                        mContext.startService(intent);
                        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);


                        dismiss();
                    }
                });
            }
        }
    }


    public ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Set only once the connection succeeds, so unbindService does nothing before a
            // download has actually connected.
            isClickDownload = true;
            binder = (DownloadService.DownloadBinder) iBinder;
            // The binder receives the callback before start, so results from the very first run
            // reach it.
            binder.addCallback(callback);
            binder.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    public DownloadService.DownloadBinder binder;

    public void unbindService() {
        if (isClickDownload) {
            mContext.unbindService(conn);
        }
    }

    //下载回调
    public CallBackInterfaceMethod.ICallbackResult callback = new CallBackInterfaceMethod.ICallbackResult() {
        @Override
        public void OnBackResult(Object paramObject) {
            if ("finish".equals(paramObject)) {

            }
        }
    };

    /**************END：DownloadService相关方法************/

}
