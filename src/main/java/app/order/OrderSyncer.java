/*
 * Pulls the user's orders from the cloud order service into the local order store, and moves
 * orders from an older local source into it once. startSync runs on a new thread while holding the
 * class lock. When the old order database file exists and the migrated flag is unset,
 * migrateOrders copies OrderLoader's orders into OrderStore, uploads them and sets the flag.
 * syncOrders then fetches a bundle and skips it if its mark equals the last stored one. Otherwise
 * it turns matching items into OrderMap objects and splits them into inserts and updates for
 * applyOrderChanges. Outcomes go to the SyncCallback that startSync stores.
 */
package app.order;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.fortune.ActivityMonitor;
import app.fortune.StateListener;
import app.order.db.OrderMapStore;
import app.pay.queue.CloudOrderSync;
import app.pay.queue.CloudOrderSync.CloudOrder;
import app.pay.queue.CloudOrderSync.CloudOrderBundle;
import app.pay.queue.CloudOrderSync.CloudOrderResult;

import fu.LingFu;
import fu.PaymentParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import star.util.Logger;
import app.util.StringUtils;

import oms.mmc.fu.core.R;
import oms.mmc.order.OrderMap;
import oms.mmc.pay.MMCPayController;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSyncer {
    public Context context;
    public SharedPreferences prefs;
    public SyncCallback callback;
    public List<OrderMap> pendingOrders;
    public CloudOrderSync orderDb = null;
    public static volatile int[] lock = new int[0];

    /**
     * An Activity is replaced by its application context so the long-lived instance does not hold
     * on to the Activity.
     */
    public OrderSyncer(Context context) {
        pendingOrders = null;
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        this.context = context;
        orderDb = CloudOrderSync.getInstance(context);
        prefs = context.getSharedPreferences("od_setting", 0);
    }

    public static OrderSyncer instance = null;


    public static int[] getLock() {
        return lock;
    }

    public static OrderSyncer getInstance(Context context) {
        if (instance == null) {
            instance = new OrderSyncer(context);
        }
        return instance;
    }


    /**
     * A missing dadeId falls back to the device serial. A non-empty userId is passed as both of
     * the first two fetch arguments; otherwise the second one is null.
     */
    public final void syncOrders(String userId, String dadeId) {
        String uId = dadeId;
        if (uId == null || uId.isEmpty()) {
            uId = StringUtils.getDeviceSn(context);
        }
        String activityInfo = ActivityMonitor.getActivityInfo(context);
        String moduleId = Defaults.prefix;

        // Defaults.prefix has to be set before syncing; an empty value stops the run with a
        // RuntimeException.
        if ("".equals(moduleId)) {
            throw new RuntimeException("PRODUCTID为了空了！！！");
        }
        CloudOrderBundle data = null;

        if (!TextUtils.isEmpty(userId)) {
            data = orderDb.fetchOrders(userId, userId, uId, moduleId, activityInfo);
        } else {
            data = orderDb.fetchOrders(userId, null, uId, moduleId, activityInfo);
        }


        if (data == null) {
            System.out.println("[order async] 订单数据为空");
            callback.onNoData();
            return;
        }
        // The stored mark identifies the last bundle applied, and an equal mark reports success
        // without touching the database. The new mark is saved only after the bundle is applied,
        // so after a JSON error the same bundle is tried again on the next run.
        String mark = prefs.getString("od_last_mark", null);
        if (mark != null && mark.equals(data.getMark())) {
            System.out.println("[order async] 已经同步过这个版本的订单了");
            callback.onStateChanged(true);
            return;
        }
        try {
            List<CloudOrderResult> results = data.getItems();

            List<OrderMap> resultOrders = new ArrayList<OrderMap>();
            for (CloudOrderResult r : results) {
                // 为防止误入，仅接受当前类型的订单
                String itemType = r.getType();
                if (!"dadefuyun".equals(itemType)) {
                    String str = "[order async] not target importtype: " + itemType;
                    continue;
                }
                String json = r.getData().getJson();
                String msg = "[order async] 找到订单记录=>>\n" + json;
                JSONObject $item = new JSONObject(json);

                int flags = $item.optInt("fu");
                String fuId = $item.optString("id");
                String orderid = r.getOrderId();
                long firstQingFu = $item.optLong("firstQingFu");
                long firstKaiGuang = $item.optLong("firstKaiGuang");
                long firstJiaChi = $item.optLong("firstJiachiTime");
                long lastTime = $item.optLong("lastTime");
                int jiaChiNumber = $item.optInt("jiachiNumber");

                // 构造OrderMap对象。
                OrderMap o = OrderMap.newInstance(String.valueOf(System.currentTimeMillis()), context.getString(R.string.app_id));
                o.putInt("OrderMap_key_order_flags", flags);
                o.putString("OrderMap_key_order_fuid", fuId);
                o.putString("OrderMap_key_order_orderid", orderid);

                o.putLong("firstQingFu", firstQingFu);
                o.putLong("firstKaiGuang", firstKaiGuang);
                o.putLong("firstJiachiTime", firstJiaChi);
                o.putLong("lastTime", lastTime);
                o.putInt("jiachiNumber", jiaChiNumber);

                resultOrders.add(o);
            }
            if (resultOrders.size() != 0) {
                String orderSize = "[order async]组装新增和更新的订单，订单数" + resultOrders.size();
                List<OrderMap> dost = OrderStore.loadOrders(context);
                List<OrderMap> sets = new ArrayList<OrderMap>();
                List<OrderMap> dosts = new ArrayList<OrderMap>();

                // A cloud order counts as an update when a local order has the same fuId and
                // flags. That local row keeps its own data and only takes the cloud order id.
                // Unmatched cloud orders become inserts. When there are no local orders at all,
                // every cloud order is inserted.
                for (OrderMap o : resultOrders) {
                    if (dost.size() != 0) {
                        boolean flag = false;
                        for (OrderMap oo : dost) {
                            if (oo.getString("OrderMap_key_order_fuid").equals(o.getString("OrderMap_key_order_fuid"))
                                    && oo.getInt("OrderMap_key_order_flags") == o.getInt("OrderMap_key_order_flags")) {
                                oo.putString("OrderMap_key_order_orderid", o.getString("OrderMap_key_order_orderid"));
                                dosts.add(oo);
                                flag = true;
                                break;
                            }
                        }

                        if (!flag) {
                            sets.add(o);
                        }
                    } else {
                        sets = resultOrders;
                        break;
                    }
                }
                applyOrderChanges(sets, dosts);
            }
            prefs.edit().putString("od_last_mark", data.getMark()).commit();
            callback.onStateChanged(true);
        } catch (JSONException e) {
            Logger.error("[order async] 同步订单时发生错误!!\n", e);
            callback.onStateChanged(false);
        }
    }

    // 旧订单库不存在或已迁移时返回 true
    public final boolean needsFullSync() {
        File dbfile = context.getDatabasePath("oms_mmc_ordermap.dat");
        // A missing file also sets the flag, so later calls return true even if the file appears
        // afterwards.
        if (!dbfile.exists()) {
            prefs.edit().putBoolean("od_updated", true).commit();
            return true;
        } else {
            return prefs.getBoolean("od_updated", false);
        }
    }

    public interface SyncCallback extends StateListener {
        void onNoData();
    }

    public void startSync(final String userId, final String dadeId, SyncCallback cb) {
        callback = cb;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The shared lock serialises runs, so migration and sync from different startSync
                // calls never overlap.
                synchronized (getLock()) {
                    if (!needsFullSync()) {
                        migrateOrders();
                    }
                    syncOrders(userId, dadeId);
                }
            }
        }).start();

    }

    /**
     * pendingOrders is kept in a field that uploadOrders and applyOrderChanges read afterwards.
     */
    public final void migrateOrders() {

        // 将旧订单数据迁移到新数据库里
        pendingOrders = OrderLoader.load(context);

        // Only a non-empty result triggers the copy, the deletion of rows stored under
        // "DADELINGFU", the cache reload and the upload. The flag is set either way, so migration
        // is attempted only once.
        if (pendingOrders != null && pendingOrders.size() != 0) {
            OrderStore.saveOrders(context, pendingOrders);
            OrderMapStore.deleteByAppId(context, "DADELINGFU");
            LingFuManager.getInstance(context).requestReload();
            uploadOrders();
        }

        prefs.edit().putBoolean("od_updated", true).commit();
    }

    /**
     * @param sets     需要插入数据的集合
     * @param dosts    需要更新数据的集合
     */
    public final void applyOrderChanges(List<OrderMap> sets, List<OrderMap> dosts) {

        // 是否进行了数据库的数据转换
        if (pendingOrders != null && pendingOrders.size() != 0) {
            // Orders from the last migration on this instance are added to the inserts. sets is
            // changed in place, and it is resultOrders itself when no local orders existed.
            OrderMapStore.deleteByAppId(context, "DADELINGFU");
            sets.addAll(pendingOrders);
        }

        // 更新订单里面的订单信息
        if (dosts != null && dosts.size() != 0) {
            OrderMapStore.deleteByAppId(context, "DADELINGFU");
            for (OrderMap o : dosts) {
                OrderStore.updateOrder(context, o);
            }
        }
        // 有新增订单时保存并刷新缓存
        if(sets.size() != 0 ){
            OrderStore.saveOrders(context, sets);
            LingFuManager.getInstance(context).requestReload();
        }
    }

    /**
     * 上传新的数据
     */
    public final void uploadOrders() {
        // Builds one cloud order per migrated order, using the device serial as the device id. The
        // display name is looked up from LingFu.getType and getId of the flags with the QING pay
        // type. Nothing is submitted when pendingOrders is empty.
        String deviceid = StringUtils.getDeviceSn(context);
        List<CloudOrder> orders = new ArrayList<CloudOrder>();

        for (OrderMap map : pendingOrders) {
            String productId = Defaults.prefix;
            String itemId = map.getString("OrderMap_key_order_fuid");
            int flags = map.getInt("OrderMap_key_order_flags");
            MMCPayController.ServiceContent sc = OrderStore.buildServiceContent(itemId, flags);

            String otherName = ProductCatalog.getItemName(LingFu.getType(flags), LingFu.getId(flags), PaymentParams.PayType.QING);
            CloudOrder cloudOrder = new CloudOrder(null, deviceid, productId, otherName, sc);
            orders.add(cloudOrder);
        }

        if (!orders.isEmpty()) {
            orderDb.submitOrders(Defaults.prefix, null, null,deviceid, orders);
        }
    }
}
