/*
 * Reads server-set strings through OnlineParamManager and parses the shop entry out of one of
 * them. getConfig and getValue are the same lookup with an empty default, and getShopConfig adds
 * JSON parsing on top.
 */
package lib.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.fortune.OnlineParamManager;
import lib.common.util.PrefsUtils;

/**
 * Prices and links the server sets: values of the online parameters.
 */
public class PriceConfig {

    /**
     * Binds the store the online parameters are kept in.
     */
    public static void init(Context context) {
        // Only binds the static store in PrefsUtils; nothing here calls OnlineParamManager.
        PrefsUtils.init(context);
    }

    public static String getConfig(Context context, String key) {
        // Passes the empty string as the default for a missing key.
        return OnlineParamManager.getInstance().getParamCompat(context, key, "");
    }

    public static String getValue(Context context, String key) {
        return getConfig(context, key);
    }

    /**
     * The shop entry of the main screen, from the parameter "shopconfig"
     * ({"isopen":"1","url":...,"title":...}); null when it is not set.
     */
    public static ShopConfig getShopConfig(Context context) {
        String json = getConfig(context, "shopconfig");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            ShopConfig config = new ShopConfig();
            // Only a value reading "1" enables the entry, and a numeric 1 also reads as "1"
            // through optString; "true" or a missing key gives false.
            config.enabled = "1".equals(obj.optString("isopen"));
            config.url = obj.optString("url");
            config.title = obj.optString("title");
            return config;
        } catch (JSONException e) {
            // Malformed JSON gives null, the same as an unset parameter.
            return null;
        }
    }

    public static class ShopConfig {
        public boolean enabled;
        public String url;
        public String title;
    }
}
