/*
 * Holds a single greenDAO session for the lock-screen database, opened through
 * ScreenLockSQLiteOpenHelper on the application context. init must run first: it stores that
 * context and builds the instance, and the constructor sets isInited. getInstance throws until
 * then, and afterwards returns the shared instance, creating it under a class lock if it is
 * absent.
 */
package oms.mmc.push.lock.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import oms.mmc.push.lock.gen.DaoMaster;
import oms.mmc.push.lock.gen.DaoSession;

/**
 * GreenDao 数据库操作
 */
public class ScreenLockGreenDaoManager {
    public static final String DB_NAME = "mmc_push_screen_lock_dao";
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ScreenLockGreenDaoManager mInstance;//多线程访问
    public static Context context;
    public static boolean isInited;
    public DaoMaster mDaoMaster;
    public DaoSession mDaoSession;

    /**
     * 使用ScreenLockSQLiteOpenHelper打开数据库
     */
    public ScreenLockGreenDaoManager() {
        // Reads the static context, so constructing the manager before init passes a null context
        // to the helper.
        ScreenLockSQLiteOpenHelper devOpenHelper = new ScreenLockSQLiteOpenHelper(ScreenLockGreenDaoManager.context, DB_NAME);
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
        ScreenLockGreenDaoManager.isInited = true;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 获取单例
     */
    public static ScreenLockGreenDaoManager getInstance() {
        if (!isInited) {
            throw new RuntimeException("请先调用init方法进行初始化");
        }

        if (mInstance == null) {
            //同步代码块
            synchronized (ScreenLockGreenDaoManager.class) {
                if (mInstance == null) {
                    mInstance = new ScreenLockGreenDaoManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each call opens the database again and replaces mInstance with a new manager and session.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new RuntimeException("init方法传入的context不能为空");
        }
        // 避免内存泄露
        ScreenLockGreenDaoManager.context = context.getApplicationContext();
        mInstance = new ScreenLockGreenDaoManager();
    }

    /**
     * 获取DaoMaster
     */
    public DaoMaster getDaoMaster() {
        return mDaoMaster;
    }

    /**
     * 获取DaoSession
     */
    public DaoSession getDaoSession() {
        return mDaoSession;
    }

}
