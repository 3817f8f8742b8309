/*
 * Adds an event name and default keys to the property map. Subclasses set the name, usually a
 * fixed value such as $Pay. At send time, fillDefaults looks the name up in the key arrays and
 * inserts any listed key that is missing with an empty value, and the map is then wrapped in a
 * JSONObject and passed to DataTracker.trackEvent.
 */
package app.tracking.model;

import androidx.collection.ArrayMap;

import org.json.JSONObject;

import app.datalog.DataTracker;

public class PropertyEvent extends EventBase {
    public String pageName;

    /**
     * Each array lists the keys that fillDefaults guarantees for one event name; an empty array
     * adds nothing.
     */
    public static final String[] registKeys = {"$regist_way"};
    public static final String[] editProfileKeys = new String[0];
    public static final String[] loginWayKeys = {"$login_way"};
    public static final String[] logoutKeys = new String[0];
    public static final String[] scanKeys = {"$title", "$url", "$scan_time"};
    public static final String[] payKeys = {"$goods_name", "$pay_result", "$pay_way", "$pay_price"};
    public static final String[] payDetailKeys = {"$order_id", "$goods_name", "$goods_price", "$goods_amount"};
    public static final String[] clickKeys = {"$module"};
    public static final String[] endAppKeys = {"$leave_page"};
    public static final String[] startAppKeys = {"$start_way"};
    public static final String[] frontAppKeys = new String[0];
    public static final String[] backAppKeys = {"$leave_page"};
    public static final String[] orderKeys = {"$order_id", "$goods_name", "$order_price"};
    public static final String[] orderDetailKeys = {"$order_id", "$goods_name", "$goods_price", "$goods_amount"};


    /**
     * 给各事件添加默认参数
     */
    public final void fillDefaults(ArrayMap<String, String> props, String eventName) {
        String[] keys = null;
        // A name not in the switch leaves keys null, so no defaults are added. A null name makes
        // the String switch throw NullPointerException.
        switch (eventName) {
            case "$Regist":
                keys = registKeys;
                break;
            case "$EditProfile":
                keys = editProfileKeys;
                break;
            case "$Login":
                keys = loginWayKeys;
                break;
            case "$Logout":
                keys = logoutKeys;
                break;
            case "$Scan":
                keys = scanKeys;
                break;
            case "$Pay":
                keys = payKeys;
                break;
            case "$PayDetail":
                keys = payDetailKeys;
                break;
            case "$Click":
                keys = clickKeys;
                break;
            case "$EndApp":
                keys = endAppKeys;
                break;
            case "$StartApp":
                keys = startAppKeys;
                break;
            case "$FrontApp":
                keys = frontAppKeys;
                break;
            case "$BackApp":
                keys = backAppKeys;
                break;
            case "$Order":
                keys = orderKeys;
                break;
            case "$OrderDetail":
                keys = orderDetailKeys;
                break;
        }

        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                // An existing key is kept even when its value is empty or null. For example, a
                // $Pay map {$pay_way=card} gains $goods_name, $pay_result and $pay_price as ""
                // while card is kept.
                if (!props.containsKey(key)) {
                    props.put(key, "");
                }
            }
        }
    }

    public String getPageName() {
        return pageName;
    }

    public void send() {

        // Defaults are filled before the JSONObject is made so that the added keys appear in the
        // payload. Because the map is live, calling send again finds them already present.
        fillDefaults(getProps(), getPageName());

        DataTracker.getInstance().trackEvent(getPageName(), new JSONObject(getProps()));
    }


    /**
     * The page name also serves as the event name used for the defaults lookup and for trackEvent.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
