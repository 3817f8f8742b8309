/*
 * Looks up a channel value first in the assets file app.properties and, when that yields nothing,
 * in the manifest meta-data, returning an empty string instead of null when both are missing.
 */
package app.launch.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelUtil {

    /**
     * 读取assets 配置文件 app.properties 里面的字段
     */
    public static String readAssetProperty(Context context, String paramName) {
        try {
            Properties p = new Properties();
            InputStream in = context.getAssets().open("app.properties");
            p.load(in);
            in.close();
            String value = p.getProperty(paramName);
            // A value of only spaces passes this check and comes back trimmed to "", which
            // getUmengChannel treats as empty, so it falls back to meta-data.
            if (value != null && !"".equals(value)) {
                value = value.trim();
            } else {
                return null;
            }
            return value;
        } catch (IOException e) {
            // missing or unreadable file: fall through to null
        }
        return null;
    }

    public static String getUmengChannel(Context context) {
        String channel = readAssetProperty(context, "UMENG_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            channel = readMetaData(context, "UMENG_CHANNEL");
        }
        return TextUtils.isEmpty(channel) ? "" : channel;
    }

    /**
     * 读取 AndroidManifest 里面 meta-data 的数据
     */
    public static String readMetaData(Context context, String metaKey) {
        try {
            // Any exception, including a missing meta-data bundle, yields null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(metaKey);
        } catch (Exception e) {
            return null;
        }
    }
}
