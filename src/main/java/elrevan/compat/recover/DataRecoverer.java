/*
 * Restores a user's orders and persons from the cloud into the local stores and reports the
 * outcome. startRecover runs recover on an AsyncTask background thread. recover asks
 * CloudOrderSync for the user's items, indexes local persons by second fingerprint, loads local
 * orders for this app and hands each qualifying item to mergeRecoveredItem. Merging only decides
 * what to write: each save, insert and update is posted to a Handler on the main looper, and
 * handleMessage, implemented here, performs it there. When the task ends, its result string is
 * broadcast as an intent action limited to this app's package.
 */
package elrevan.compat.recover;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.List;

import app.fortune.ActivityMonitor;
import app.order.db.OrderMapStore;
import app.pay.queue.CloudOrderSync;
import app.tracking.util.StarScoreUtils;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import app.person.PersonSyncer;
import app.util.StringUtils;

import oms.mmc.order.OrderMap;
import oms.mmc.user.PersonMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据恢复类实现
 */
public class DataRecoverer implements Handler.Callback {

    /**
     * Message codes shared by mergeRecoveredItem, which sends them, and handleMessage, which
     * performs the matching write.
     */
    private static final int MSG_PUT_PERSON = 0;
    private static final int MSG_INSERT_NEW_ORDER = 1;
    private static final int MSG_UPDATE_ORDER = 2;

    public Context context;
    public RecoverTask task;

    public Handler handler;

    public DataRecoverer(Context context) {
        this.context = context;
        // This object is the handler's callback, so writes posted from the background thread run
        // on the main thread in the order they were posted.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void cancelRecover() {
        // Only valid after startRecover has set task; a cancelled AsyncTask skips onPostExecute,
        // so no result broadcast is sent.
        task.cancel(true);
    }

    public void startRecover() {
        // Each call creates a new task and replaces the field, so cancelRecover reaches only the
        // latest one.
        task = new RecoverTask();
        task.execute();
    }

    /**
     * Returns the broadcast action: "recover_fail" or "recover_empty_data" when the cloud request
     * gives no result, otherwise "recover_success", even when some items failed to parse.
     */
    public final String recover() {
        String unikey = StringUtils.getUid(context);
        String serviceid = ElrevanPayBaseActivity.serviceId;

        String sessionid = ActivityMonitor.getSessionId(context);
        CloudOrderSync sync = CloudOrderSync.getInstance(context);
        CloudOrderSync.RecoverResult result = sync.requestRecover(null, null, unikey, serviceid, sessionid);

        if (result == null) {
            // Error code -4 is the only failure reported as empty data; any other failure becomes
            // "recover_fail".
            if (sync.getErrorCode() == -4) {
                return "recover_empty_data";
            } else {
                return "recover_fail";
            }
        }

        // 1. 获取本地Person数据和order数据
        List<PersonMap> personMaps = PersonSyncer.loadPersons(context);
        // Keyed by second fingerprint, so persons sharing a fingerprint collapse to the last one
        // loaded; mergeRecoveredItem also adds to this map.
        HashMap<String, PersonMap> personMapHashMap = new HashMap<>();
        for (PersonMap personMap : personMaps) {
            personMapHashMap.put(personMap.getFingerPrint2(), personMap);
        }

        // This list is shared with mergeRecoveredItem, which appends the orders it creates.
        List<OrderMap> orderMaps = OrderMapStore.queryByAppId(context, "APPID_ELREVAN");

        // 2. 直接根据云端的Order数据进行处理
        List<CloudOrderSync.OrderItem> items = result.getItems();
        for (CloudOrderSync.OrderItem item : items) {
            String product = item.getProduct();
            try {
                // Only "elrevan" items with detail status 1 are merged. A JSONException skips that
                // item and the loop continues.
                if ("elrevan".equals(product) && item.getDetail().getStatus() == 1) {
                    mergeRecoveredItem(personMapHashMap, orderMaps, item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after every successful request, whether or not any item was merged.
        StarScoreUtils.setHeideAd(context);
        return "recover_success";
    }

    /**
     * 合并恢复数据
     */
    public final void mergeRecoveredItem(HashMap<String, PersonMap> personMapHashMap, List<OrderMap> orderMaps, CloudOrderSync.OrderItem item) throws JSONException {
        // Either gives the first matching local order the cloud order number, or inserts a new
        // order plus the person when unknown; both collections passed in are updated so later
        // items in the same run see these results.
        String paycode = item.getPaycode();
        String json = item.getDetail().getContent();
        JSONObject jsonContent = new JSONObject(json);

        String birthName = jsonContent.optString("name");
        int gender = jsonContent.optInt("gender");
        // The birthday value is scaled by 1000 into milliseconds, so 946684800 becomes
        // 946684800000; a missing key gives 0.
        long birthday = jsonContent.optLong("birthday") * 1000;
        int birthType = jsonContent.optInt("datetype");

        // 记录这条数据是否为未知时辰
        boolean isUnknownTime = jsonContent.optBoolean("isUnknownTime", false);


        PersonMap person = PersonMap.newInstance(birthName, gender, birthday, birthType, "APPID_ELREVAN");
        // This fingerprint is the key for matching both local orders and local persons.
        String pfp2 = person.getFingerPrint2();

        person.putBoolean("isUnknownTime", isUnknownTime);


        // 1. 判断云端的数据在本地是否有相对应的数据,如果有的话就更新订单号,否则就插入角色表和订单表
        // 首选判断订单

        boolean isExist = false;
        // 过滤本地已有的数据
        for (OrderMap orderMap : orderMaps) {
            String orderLog = "Tracer order:" + orderMap.toString();
            if (!pfp2.equals(orderMap.getFingerPrint())) {//FP2不匹配
                continue;
            }

            // 判断paycode和content是否与我们云端的一致

            String localPayCode = orderMap.getString("paycode");
            String localContent = orderMap.getString("content");
            // An existing order counts as the same only when fingerprint, paycode and the content,
            // as the cloud sent it or as it was stored, all match. Only the first match gets the
            // cloud order number.
            if (paycode.equals(localPayCode) && (json.equals(localContent) || jsonContent.toString().equals(localContent))) {

                orderMap.putString("ordersn", item.getOrderSn());
                // Only the in-memory order is changed here; the database update runs later on the
                // main thread.
                handler.obtainMessage(MSG_UPDATE_ORDER, orderMap).sendToTarget();
                isExist = true;
                break;
            }
        }

        if (isExist) {
            return;
        }


        // 需要进行数据插入
        if (!personMapHashMap.containsKey(pfp2)) {
            // Adding to the map makes later items with the same fingerprint skip the person
            // insert, so each new person is saved once per run.
            personMapHashMap.put(pfp2, person);
            handler.obtainMessage(MSG_PUT_PERSON, person).sendToTarget();
        }

        OrderMap orderMap = OrderMap.newInstance(pfp2, "APPID_ELREVAN");
        orderMap.putString("paycode", paycode);
        // Content is stored in the normalised form jsonContent.toString(), which the match above
        // also accepts.
        orderMap.putString("content", jsonContent.toString());
        orderMap.putString("ordersn", item.getOrderSn());

        // Appended so that a later identical item in the same run matches this order and only
        // updates its order number instead of inserting again.
        orderMaps.add(orderMap);

        handler.obtainMessage(MSG_INSERT_NEW_ORDER, orderMap).sendToTarget();
    }

    /**
     * Static accessors used by the inner task.
     */
    public static Context getContext(DataRecoverer recoverer) {
        return recoverer.context;
    }

    public static String recoverFromTask(DataRecoverer recoverer) {
        return recoverer.recover();
    }

    /**
     * Updates the row whose order_id equals the map's order id and returns the store's update
     * count.
     */
    public static int updateOrderById(Context context, OrderMap orderMap) {
        String where = "order_id=?";
        String[] args = {orderMap.getOrderId()};
        return updateOrderMap(context, orderMap, where, args);
    }

    /**
     * Throws NullPointerException when the map is null or cannot be turned into content values;
     * both timestamps passed to buildContentValues are the current time.
     */
    public static int updateOrderMap(Context context, OrderMap orderMap, String where, String[] args) {
        if (orderMap == null) {
            throw new NullPointerException("OrderMap\u4e0d\u80fd\u4e3a\u7a7a!");
        }

        ContentValues values = OrderMapStore.buildContentValues(orderMap.getOrderId(), orderMap, orderMap.getFingerPrint(),
                orderMap.getAppId(), System.currentTimeMillis(), System.currentTimeMillis());

        if (values == null) {
            throw new NullPointerException("OrderMap\u6570\u636e\u5f02\u5e38!");
        }

        // 更新数据
        OrderMapStore store = OrderMapStore.getInstance(context);
        return store.update(OrderMapStore.ORDER_URI, values, where, args);
    }


    /**
     * Returns true without writing when obj is null or of the wrong type, and false after a write
     * or for an unknown code, which lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        if (what == MSG_PUT_PERSON) {
            Object returnValue = message.obj;
            if (returnValue == null) {
                return true;
            }

            if (!(returnValue instanceof PersonMap)) {
                return true;
            }
            PersonSyncer.savePerson(context, (PersonMap) returnValue);
        } else if (what == MSG_INSERT_NEW_ORDER) {
            Object returnValue = message.obj;
            if (returnValue == null) {
                return true;
            }

            if (!(returnValue instanceof OrderMap)) {
                return true;
            }

            OrderMapStore.insertOrder(context, (OrderMap) returnValue);
        } else if (what == MSG_UPDATE_ORDER) {
            Object returnValue = message.obj;
            if (returnValue == null) {
                return true;
            }

            if (!(returnValue instanceof OrderMap)) {
                return true;
            }

            updateOrderById(context, (OrderMap) returnValue);
        }
        return false;
    }

    /**
     * Inner task bound to its DataRecoverer; the pre-execute and progress hooks are empty.
     */
    public class RecoverTask extends AsyncTask<Void, Integer, String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(Void... voids) {
            // The network request and local reads of recover run here, on the background thread.
            return recoverFromTask(DataRecoverer.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(String s) {
            // 发送恢复结果广播
            Intent result = new Intent(s);
            // Setting the package keeps the broadcast inside this app, where RecoverManager's
            // receiver turns the action into its stored flag.
            result.setPackage(getContext(DataRecoverer.this).getPackageName());
            getContext(DataRecoverer.this).sendBroadcast(result);
        }
    }
}
