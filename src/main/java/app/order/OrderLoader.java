/*
 * Rebuilds talisman purchase state from an app's stored orders and emits a fresh list of OrderMap
 * records. buildOrders creates one TalismanInfo per name in two resource arrays (category 0 and
 * category 1). It then lets LingFuTable route each stored order's action code to the matching
 * entry and set its flag bits. Flagged entries are converted to LingFu, and each one produces one
 * OrderMap per set flag. load runs this under a shared static lock.
 */
package app.order;

import android.content.Context;

import fu.LingFu;

import java.util.ArrayList;
import java.util.List;

import app.launch.util.HashUtil;
import app.order.db.OrderMapStore;
import app.util.StringUtils;
import oms.mmc.fu.core.R;
import oms.mmc.order.OrderMap;

/**
 * 订单加载器<br>
 * 从订单中寻找符灵信息<br>
 */
public class OrderLoader {

    /**
     * Static monitor for load. Only calls that go through load are serialised; calling buildOrders
     * directly takes no lock.
     */
    public static volatile int[] LOCK = new int[0];

    public static List<OrderMap> load(Context context) {
        synchronized (LOCK) {
            return new OrderLoader(context).buildOrders();
        }
    }

    public Context context          = null;
    public String  appId            = null;

    public OrderLoader(Context context) {
        this.context = context;
        // appId comes from the app_id string resource and is stamped on every order built by
        // createOrder; the stored-order query in buildOrders passes its own fixed id.
        appId = context.getString(R.string.app_id);
    }

    /**
     * Stores the flag mask and the fuid under fixed keys. buildOrders passes the same fuid and
     * mask for every order of one LingFu.
     */
    public final OrderMap createOrder(String fuid, int flags) {
        OrderMap orderMap = OrderMap.newInstance(fuid, appId);
        orderMap.putInt("OrderMap_key_order_flags", flags);
        orderMap.putString("OrderMap_key_order_fuid", fuid);
        return orderMap;
    }

    public final List<OrderMap> buildOrders() {
        // 当前应用的所有订单
        List<OrderMap> orders = OrderMapStore.queryByAppId(context, "DADELINGFU");
        // 天使符的名字
        String[] tianshifuNames = context.getResources().getStringArray(R.array.fuyun_tianshifu);
        // 护身符的名字
        String[] hushenfuNames = context.getResources().getStringArray(R.array.fuyun_hushenfu);
        // 初始化各种符，类别 0 为天使符，1 为护身符
        List<TalismanInfo> tianshiList = new ArrayList<TalismanInfo>();
        List<TalismanInfo> hushenList = new ArrayList<TalismanInfo>();
        // Each entry's index i is the row lookupAction reports for that talisman, so the name
        // arrays must follow the tables' row order.
        for (int i = 0; i < tianshifuNames.length; ++i) {
            TalismanInfo info = new TalismanInfo(tianshifuNames[i], i, 0, false);
            LingFuTable.applyTable(info);
            tianshiList.add(info);
        }
        for (int i = 0; i < hushenfuNames.length; ++i) {
            TalismanInfo info = new TalismanInfo(hushenfuNames[i], i, 1, false);
            LingFuTable.applyTable(info);
            hushenList.add(info);
        }
        // 找符
        TalismanInfo info;
        // Entries that are null, have an empty action code or have an unknown action code are
        // skipped; lookupAction logs the unknown ones.
        for (OrderMap orderMap : orders) {
            if (null == orderMap) {
                continue;
            }
            info = null;
            String action_code = orderMap.getString("action_code", null);
            if (StringUtils.isEmpty(action_code)) {
                continue;
            }
            int[] types = LingFuTable.lookupAction(action_code);
            if (null == types) {
                continue;
            }
            int actionCategort = types[0];
            int actionLevelKind = types[1];

            // types[1] indexes the list directly, so a row beyond the name array's length throws
            // IndexOutOfBoundsException. lookupAction only yields category 0 or 1.
            if (actionCategort == 0) {
                info = tianshiList.get(actionLevelKind);
            } else if (actionCategort == 1) {
                info = hushenList.get(actionLevelKind);
            }
            if (null == info) {
                continue;
            }
            // 用订单更新符的标志
            LingFuTable.matchOrder(info, orderMap);
        }

        // Category-0 entries are filtered here and converted by toLingFu. Category-1 entries are
        // filtered inside toLingFuList and get type 9, with their list index as id.
        List<LingFu> orderList = new ArrayList<LingFu>();
        for (TalismanInfo tianshi : tianshiList) {
            if (tianshi.hasAnyFlag()) {
                orderList.add(LingFuTable.toLingFu(tianshi));
            }
        }

        orderList.addAll(LingFuTable.toLingFuList(hushenList));

        // 根据需要分配订单数量
        List<OrderMap> orderMapList = new ArrayList<OrderMap>();
        String fuid;
        for (LingFu lingFu : orderList) {
            // One fuid per LingFu, from the MD5 hex of the current nanoTime, shared by all of that
            // LingFu's orders.
            fuid = HashUtil.md5HexOfString(String.valueOf(System.nanoTime()));
            // One order per set flag, each carrying the full mask. A LingFu with qingfu and jiachi
            // set yields two orders with the same fuid and the same flags.
            if (lingFu.isQingfu()) {
                orderMapList.add(createOrder(fuid, lingFu.getFlags()));
            }
            if (lingFu.isKaiguang()) {
                orderMapList.add(createOrder(fuid, lingFu.getFlags()));
            }
            if (lingFu.isJiachi()) {
                orderMapList.add(createOrder(fuid, lingFu.getFlags()));
            }
        }
        return orderMapList;
    }

}
