/*
 * Sends lock-screen analytics to Umeng under the single event name push_screen_lock. The detail
 * string is built from a lock-type prefix and an event message. Callers pick a MobEvent for what
 * happened and turn their import-type string into a MobEventType through getTargetImportType.
 */
package oms.mmc.push.lock.util;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.push.lock.constants.ScreenLockConstants;

/**
 * 锁屏部分友盟打点
 */
public class ScreenLockMobEventUtil {

    /* ------------------------------锁屏部分------------------------------- */

    /**
     * event_name
     */
    public static final String EVENT_NAME_PUSH_SCREEN_LOCK = "push_screen_lock";

    /**
     * A null type skips reporting. Otherwise the prefix is joined directly to the message:
     * pushLock with DOWNLOAD_PUSH_IMAGE_SUCCESS sends "Push锁屏-下载锁屏Push图片成功".
     */
    public static void onScreenLockEvent(MobEvent mobEvent, MobEventType mobEventType) {
        if (mobEventType == null) {
            return;
        }
        String fullEventMsg = mobEventType.getTypePrefix() + mobEvent.getMsg();
        // Uses the application context from ScreenLockUtil, so callers need not pass one.
        MobclickAgent.onEvent(ScreenLockUtil.getApplicationContext(), EVENT_NAME_PUSH_SCREEN_LOCK, fullEventMsg);
    }

    public enum MobEvent {
        USER_SLIDE_UNLOCK_SUCCESS("锁屏界面-用户滑开锁屏Push图片成功"),
        USER_SLIDE_UNLOCK_EXCEPTION("锁屏界面-用户滑开锁屏Push图片异常"),
        USER_SLIDE_UNLOCK_EXCEPTION_PUSH_INFO_IS_NULL("锁屏界面-用户滑开锁屏Push图片失败查询出来的Push信息为null"),
        SCREEN_LOCK_DISPLAY_PUSH_IMAGE_SUCCESS("锁屏界面-显示Push图片成功"),
        SCREEN_LOCK_DISPLAY_PUSH_IMAGE_EXCEPTION_READY_LAST_PUSH_INFO_IS_NULL("锁屏界面-显示锁屏Push图片失败 : 查询最近一条锁屏Push信息异常，信息不存在，却弹出了锁屏界面"),
        SCREEN_LOCK_HANDLER_PARSE_PUSH_JSON_INFO_ERROR("ScreenLockHandler- 界面滑动关闭后，解析Push的json信息异常 <方法名：onHandleSlideScreenLockFinish()>"),
        SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR("锁屏界面-解析Push信息并渲染界面异常 <方法名：onDisplayLastReadyPushInfo()>"),
        DOWNLOAD_PUSH_IMAGE_REQUEST("请求下载锁屏的Push图片"),
        DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY("下载锁屏Push图片失败，创建文件夹失败异常"),
        DOWNLOAD_PUSH_IMAGE_SUCCESS("下载锁屏Push图片成功"),
        DOWNLOAD_PUSH_IMAGE_ERROR_NETWORK_ERROR("下载锁屏Push图片失败，网络异常");


        public String mMsg;

        MobEvent(String msg) {
            this.mMsg = msg;
        }

        public String getMsg() {
            return mMsg;
        }
    }

    public enum MobEventType {
        pushLock("Push锁屏-"),
        localNotifyLock("本地提醒锁屏-"),
        undefined("锁屏类型丢失-");

        public String mTypePrefix;

        MobEventType(String typePrefix) {
            mTypePrefix = typePrefix;
        }

        public String getTypePrefix() {
            return mTypePrefix;
        }

        /**
         * Calls equals on the constant's type string, so a null or unknown importType yields
         * undefined rather than throwing. The method never returns null, so its result always
         * passes the null check in onScreenLockEvent.
         */
        public static MobEventType getTargetImportType(String importType) {
            if (ScreenLockConstants.ImportType.Push.getType().equals(importType)) {
                return pushLock;
            } else if (ScreenLockConstants.ImportType.LocalNotify.getType().equals(importType)) {
                return localNotifyLock;
            } else {
                return undefined;
            }
        }
    }
}
