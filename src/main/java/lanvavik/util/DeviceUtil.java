/*
 * Reads the device id, OS release, model and a Taiwan region flag, using the manager's context for
 * the device id.
 */
package lanvavik.util;

import android.content.Context;
import android.os.Build;

import app.util.StringUtils;
import lanvavik.core.LanvaVikManager;

/**
 * 获取设备参数工具类
 */
public class DeviceUtil {

    /**
     * 获取当前设备的唯一标识符号
     */
    public static String getDeviceId() {
        return StringUtils.getDeviceId(LanvaVikManager.getInstance().getContext());
    }

    /**
     * 获取当前系统的版本
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备的型号
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static int twCache = -1;

    /**
     * 获取地区
     * 1：台湾  0：其他
     */
    public static int getRegionCode(Context context) {
        // -1 means not yet computed; the first call caches 1 for country TW and 0 otherwise, and
        // later calls ignore the context passed in.
        if (twCache == -1) {
            twCache = context.getResources().getConfiguration().locale.getCountry().equals("TW") ? 1 : 0;
        }
        return twCache;
    }
}
