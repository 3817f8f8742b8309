package app.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.fortune.ActivityMonitor;

public class PushReporter {

    public static void reportClick(Context context, boolean isSystem) {
        // 上报点击
        ActivityMonitor.onEvent(context, "base_push_click");
        saveDeviceInfo(context, isSystem);
    }

    /**
     * Sends brand, model and SDK level as separate valued events. When isSystem is true, each
     * key carries the "sy_" prefix, and the channel event below keeps its own key.
     */
    public static void saveDeviceInfo(Context context, boolean isSystem) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // Concatenation turns the int into text; for example, 33 becomes "33".
        String system = "" + Build.VERSION.SDK_INT;
        if (!TextUtils.isEmpty(brand)) {
            ActivityMonitor.onEventWithValue(context, isSystem ?
                    "sy_base_push_brand" : "base_push_brand", brand);
        }
        if (!TextUtils.isEmpty(model)) {
            ActivityMonitor.onEventWithValue(context, isSystem ?
                    "sy_base_push_model" : "base_push_model", model);
        }
        if (!TextUtils.isEmpty(system)) {
            ActivityMonitor.onEventWithValue(context, isSystem ?
                    "sy_base_push_system" : "base_push_system", system);
        }
        // Sent unconditionally, even when brand and model are empty.
        ActivityMonitor.onEventWithValue(context, "base_push_system_push",
                isSystem ? "系统渠道" : "正常渠道"
        );
    }

    public static void reportShow(Context context, boolean isSystem) {
        // 上报展示
        ActivityMonitor.onEvent(context, "base_push_show");
        saveDeviceInfo(context, isSystem);
    }
}
