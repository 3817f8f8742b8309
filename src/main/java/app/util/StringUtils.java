/*
 * Static helpers: an emptiness test for text, a stream copy, external-storage state checks and an
 * API-level test. Four device-id accessors all return the single value from
 * DeviceInfo.getOrCreateDeviceId.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.order.DeviceInfo;

/**
 * Text, stream, storage and device-id helpers.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        // Null and zero length count as empty; whitespace-only text such as " " does not.
        return str == null || str.length() == 0;
    }

    /**
     * The device's id: stored once under "device_id" and the same on every call.
     */
    public static String getDeviceId(Context context) {
        return DeviceInfo.getOrCreateDeviceId(context);
    }

    public static String getDeviceSn(Context context) {
        return getDeviceId(context);
    }

    public static String getUdid(Activity activity) {
        return getDeviceId(activity);
    }

    public static String getUid(Context context) {
        return getDeviceId(context);
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then flushes. Neither stream is closed, so the
     * caller keeps ownership of both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasExternalStorage() {
        return hasExternalStorage(false);
    }

    /**
     * Whether external storage is mounted; with writable, also that it is not read-only.
     */
    public static boolean hasExternalStorage(boolean writable) {
        String state = Environment.getExternalStorageState();
        // Mounted passes in both modes; read-only passes only when writable is false. For example,
        // state MEDIA_MOUNTED_READ_ONLY gives true for hasExternalStorage() and false for
        // hasExternalStorage(true).
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return !writable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * DatePicker takes min and max dates from API 11 on.
     */
    public static boolean isDateRangeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
