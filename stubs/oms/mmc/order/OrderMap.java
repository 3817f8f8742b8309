package oms.mmc.order;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the maker's order record of its order SDK: one order as a map of values, with its
 * own order id, the fingerprint it is filed under (the order_fp column), the app id and the time
 * it was made. Stored serialized by app.order.db.OrderMapStore.
 */
public class OrderMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String orderId;
    private final String fingerPrint;
    private final String appId;
    private final long createTime;
    private final HashMap<String, Object> values = new HashMap<>();

    private OrderMap(String fingerPrint, String appId) {
        this.orderId = UUID.randomUUID().toString();
        this.fingerPrint = fingerPrint;
        this.appId = appId;
        this.createTime = System.currentTimeMillis();
    }

    public static OrderMap newInstance(String fingerPrint, String appId) {
        return new OrderMap(fingerPrint, appId);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object v = values.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public int getInt(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public long getLong(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public String getAppId() {
        return appId;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "OrderMap [orderId=" + orderId + ", fingerPrint=" + fingerPrint + ", appId=" + appId
                + ", createTime=" + createTime + ", values=" + values + "]";
    }
}
