/*
 * Reads the device id for an activity through DeviceInfo.getDeviceId and returns it unchanged.
 */
package app.base.util;

import android.app.Activity;

import app.order.DeviceInfo;

public class SystemUtils {

    /**
     * The telephony id, null without the phone permission.
     */
    public static String getImei(Activity activity) {
        return DeviceInfo.getDeviceId(activity);
    }
}
