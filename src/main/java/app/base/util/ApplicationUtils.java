/*
 * Builds the brace-wrapped tag string that describes the app to a web page.
 */
package app.base.util;

import android.content.Context;
import android.text.TextUtils;

import lib.common.util.AppUtils;

public class ApplicationUtils {

    /**
     * The braced tags a web page of the maker reads about the app: id, version, channel, device
     * and the page's extra text.
     */
    public static String buildUrl(Context context, String appId, boolean checkSsl, String channel, String imei, String extra) {
        // Example: appId "12", version tag "v1", empty channel, null imei and extra "x" give
        // "{mmc_appid/12}{mmc_version/v1}x". Empty optional values add nothing.
        StringBuilder sb = new StringBuilder();
        sb.append("{mmc_appid/").append(appId).append('}');
        sb.append("{mmc_version/").append(AppUtils.getTag(context)).append('}');
        if (!TextUtils.isEmpty(channel)) {
            sb.append("{mmc_channel/").append(channel).append('}');
        }
        if (!TextUtils.isEmpty(imei)) {
            sb.append("{mmc_imei/").append(imei).append('}');
        }
        if (!TextUtils.isEmpty(extra)) {
            sb.append(extra);
        }
        return sb.toString();
    }
}
