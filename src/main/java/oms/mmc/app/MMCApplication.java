/*
 * Application base that runs a fixed start-up sequence when the process starts. It sets up local
 * key-value storage and preference defaults first, then the activity monitor and third-party
 * setup. A channel check then switches debug logging, crash-related registration follows, and a
 * VersionHelper is created last and exposed through getAppHelper.
 */
package oms.mmc.app;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import lib.common.app.core.AppInit;
import app.launch.util.ChannelUtil;
import app.fortune.ActivityMonitor;
import star.util.Logger;
import lib.common.util.PrefsUtils;
import app.version.VersionHelper;

/**
 * app 基类
 * <p/>
 * 如果每个应用想统一初始化某些数据等之类，可以直接在这个类里面添加
 */
public class MMCApplication extends Application {

    /**
     * Null until createAppHelper runs, which is the last step of initComponents, so reads made
     * earlier in start-up see null.
     */
    public VersionHelper appHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    // 初始化各个组件
    public final void initComponents() {
        // Called once from onCreate; the steps run in the order written below.
        initStorage();
        initLibraries();
        // 初始化第三方
        initThirdParty();
        // 检查是否为开发者渠道
        checkChannel();
        // 初始化Crash
        initCrashReport();
        // 创建VersionHelper
        createAppHelper();
    }

    /**
     * 创建VersionHelper
     */
    public void createAppHelper() {
        // Each call replaces the previous helper with a new instance.
        appHelper = new VersionHelper();
    }

    /**
     * 获取VersionHelper
     */
    public VersionHelper getAppHelper() {
        return appHelper;
    }

    /**
     * 初始化第三方
     */
    public void initThirdParty() {
        AppInit.init(this);
    }


    /**
     * 判断是否为开发者渠道
     */
    public void checkChannel() {

        String key_private = ChannelUtil.getUmengChannel(this);
        String key_private_base = "67F9AFC6729316FEDFBE540A68BD481774CDB695";
        // Debug logging is on only when the channel equals the fixed key, ignoring case; a null
        // channel makes equalsIgnoreCase return false, so logging stays off.
        Logger.setDebug(key_private_base.equalsIgnoreCase(key_private));
    }

    /**
     * 初始化Crash系统
     */
    public void initCrashReport() {
        ActivityMonitor.register(this);
    }

    /**
     * 初始化本地存储数据
     */
    public void initStorage() {
        // MMKV.initialize must run before any MMKV instance is opened, so storage set-up comes
        // first in initComponents.
        MMKV.initialize(this);
        PrefsUtils.initDefaults();
        PrefsUtils.init(this);
    }

    /**
     * 初始化库
     */
    public void initLibraries() {
        // ActivityMonitor.init runs here, before ActivityMonitor.register in initCrashReport,
        // because initComponents calls initLibraries first.
        ActivityMonitor.init(this);
    }

}
