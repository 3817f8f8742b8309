/*
 * Exposes OrderApi's order calls through a lazily created singleton that forwards each call
 * unchanged, plus a helper that removes entries from OkGo's cache.
 */
package app.api.order;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.db.CacheManager;

public class OrderService {

    private OrderApi api;

    private OrderService() {
        api = OrderApi.getInstance();
    }

    public static OrderService getInstance() {
        return Holder.instance;
    }


    /**
     * The holder class loads only when getInstance first runs, so the service and its OrderApi are
     * created once and lazily, without locking.
     */
    private static final class Holder {
        private static OrderService instance = new OrderService();
    }

    /**
     * Removes each given key from OkGo's cache table; an empty argument list does nothing.
     */
    public void clearCache(String... cachKey) {
        for (int i = 0; i < cachKey.length; i++) {
            CacheManager.getInstance().remove(cachKey[i]);
        }
    }

    public void createOrder(String orderSn) {
        api.markCreateOrder(orderSn);
    }

    public void markDelete(String orderSn, Callback callback) {
        api.markDelete(orderSn, callback);
    }

    public void markResult(String orderSn, int version, Callback callback) {
        api.markResult(orderSn, version, callback);
    }

    /**
     * Fixes the version at 1, so the POST carries pay_version=1.
     */
    public void markResultDefault(String orderSn, Callback callback) {
        markResult(orderSn, 1, callback);
    }

    /**
     * 订单列表
     */
    public void markOrderList(int page, Callback callback) {
        api.markOrderList(page, callback);
    }


    public void markUnlockOrder(String order_sn) {
        api.markUnlockOrder(order_sn);
    }

    /**
     * 解疑订单列表
     */
    public void markLookOrder(int page, Callback callback) {
        api.markLookOrder(page, callback);
    }


}
