/*
 * Builds upload records for amulets from their local talisman data and stored orders, queues them
 * in one process-wide instance, and exchanges them with the server. downloadUserInfo fetches the
 * server's labels using the locally stored version. Depending on the reply, it starts an
 * AmuletSyncTask that either uploads the local labels or first applies the downloaded ones.
 * Uploading goes through cacheAmulet, which appends to pendingAmulets, and then uploadAllTags,
 * which sends and empties that queue and calls syncAllTags on any server reply. Upload outcomes
 * are written to PrefsStore flags so a later run can retry.
 */
package app.order;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import app.lib.http.client.HttpCallback;
import app.lib.http.client.error.HttpError;
import fu.LingFu;
import star.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oms.mmc.fu.core.R;
import oms.mmc.order.OrderMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmuletSyncManager {
    /**
     * Counts failed uploads for the life of the instance; it is only ever incremented, and the
     * upload error handler reads it to decide when to show a network error toast.
     */
    public int retryCount;
    /**
     * Queue of amulet records waiting for upload, keyed 0..size-1 in insertion order. cacheAmulet
     * uses the current size as the next key and clearPending empties the whole queue, so keys stay
     * contiguous. uploadAllTags relies on this when it reads get(i) for each index.
     */
    public SparseArray<JSONObject> pendingAmulets;

    public AmuletSyncManager() {
        this.retryCount = 0;
        this.pendingAmulets = new SparseArray<>();
    }

    /**
     * Prints only when Logger.debug is set; the callbacks use it to dump raw server responses.
     */
    public final void printLog(String str) {
        if (Logger.debug) {
            System.out.println(str);
        }
    }

    public static AmuletSyncManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Turns one amulet into an upload record and appends it to the queue, skipping amulets without
     * a user label. Any exception while building the record is printed and the record is dropped,
     * so no partial record is queued.
     */
    public void cacheAmulet(Context context, LingFu lingFu) {
        if (lingFu == null || lingFu.userLabel == null) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            String fuId = lingFu.fuId;
            // amulet_id and amulet_type come from the catalog, keyed by the amulet's type and id,
            // while pay_id is this instance's fuId.
            jSONObject.put("amulet_id", TalismanCatalog.toDisplayId(lingFu.getType(), lingFu.getId()));
            jSONObject.put("amulet_type", TalismanCatalog.rarityOf(lingFu.getType(), lingFu.getId()));
            jSONObject.put("pay_id", lingFu.getFuId());
            jSONObject.put("isRecycle", "no");
            // May be null when a matching order has a blank id. JSONObject.put with a null value
            // removes the key, so order_array is then absent from the record.
            JSONArray collectOrderIds = collectOrderIds(context, lingFu, fuId);
            // The first true check wins: jiachi gives add_accept, else kaiguang gives open_light,
            // else qingfu gives give_amulet, else blank. An amulet that is both kaiguang and
            // qingfu is therefore sent as open_light.
            String str = lingFu.isJiachi() ? "add_accept" : lingFu.isKaiguang() ? "open_light" : lingFu.isQingfu() ? "give_amulet" : "";
            long invalidDayTime = LingFu.getInvalidDayTime(lingFu);
            jSONObject.put("order_array", collectOrderIds);
            jSONObject.put("amulet_status", str);
            jSONObject.put("endTime", String.valueOf(invalidDayTime));
            jSONObject.put("firstGiveAmulet", String.valueOf(lingFu.firstBuyTime));
            String extendBirthday = "";
            // Missing label fields are sent as empty strings, so these keys are present in every
            // queued record.
            jSONObject.put("name", lingFu.userLabel.name == null ? "" : lingFu.userLabel.name);
            jSONObject.put("address", lingFu.userLabel.addr == null ? "" : lingFu.userLabel.addr);
            jSONObject.put("birthday", lingFu.userLabel.time == null ? "" : lingFu.userLabel.time);
            jSONObject.put("wish", lingFu.userLabel.wish == null ? "" : lingFu.userLabel.wish);
            jSONObject.put("family_name", lingFu.userLabel.jiaRen == null ? "" : lingFu.userLabel.jiaRen);
            // The second person's fields come from userLabel.next. Without one, all extend_ fields
            // are blank, and family_name is also set blank, overwriting the value put above.
            if (lingFu.userLabel.next != null) {
                jSONObject.put("extend_name", lingFu.userLabel.next.name == null ? "" : lingFu.userLabel.next.name);
                jSONObject.put("extend_address", lingFu.userLabel.next.addr == null ? "" : lingFu.userLabel.next.addr);
                if (lingFu.userLabel.next.time != null) {
                    extendBirthday = lingFu.userLabel.next.time;
                }
                jSONObject.put("extend_birthday", extendBirthday);
            } else {
                jSONObject.put("extend_name", "");
                jSONObject.put("extend_address", "");
                jSONObject.put("extend_birthday", "");
                jSONObject.put("family_name", "");
            }
            // Using size() as the key appends at the next contiguous index; with two records
            // queued, the new one gets key 2.
            this.pendingAmulets.put(this.pendingAmulets.size(), jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the order ids of the stored orders that belong to this amulet, newest first;
    // null if one of them has no order id.
    public JSONArray collectOrderIds(Context context, LingFu lingFu, String fuId) {
        StringBuilder sb = new StringBuilder();
        sb.append("[deleteOrder] fuId= ");
        sb.append(fuId);
        sb.append(", fu=>>\n");
        sb.append(lingFu);
        ArrayList amuletOrders = new ArrayList();
        // Every stored order is converted to an amulet and kept only if its type, id and fuId all
        // equal those of the given amulet.
        Iterator<OrderMap> it = OrderStore.loadOrders(context).iterator();
        while (true) {
            boolean matches = false;
            if (!it.hasNext()) {
                break;
            }
            OrderMap next = it.next();
            LingFu lingFu2 = OrderStore.toLingFu(context, lingFu, next);
            if (lingFu2 != null && lingFu2.getType() == lingFu.getType() && lingFu2.getId() == lingFu.getId() && lingFu2.getFuId().equals(fuId)) {
                matches = true;
            }
            if (matches) {
                amuletOrders.add(next);
            }
        }
        ArrayList<OrderMap> keptOrders = new ArrayList();
        for (OrderMap orderMap : (List<OrderMap>) amuletOrders) {
            String orderId = orderMap.getOrderId();
            // Orders whose getOrderId is "0" are left out of the result entirely.
            if (orderId.equals("0")) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("[deleteConfidedById order]");
                sb2.append(orderMap.toString());
            } else {
                keptOrders.add(orderMap);
            }
        }
        ArrayList orderIds = new ArrayList();
        for (int i = 0; i < keptOrders.size(); i++) {
            // If getString returns null, the empty check below treats it as blank.
            String orderId = keptOrders.get(i).getString("OrderMap_key_order_orderid");
            if (orderId == "" || TextUtils.isEmpty(orderId)) {
                return null;
            }
            orderIds.add(orderId);
        }
        try {
            JSONArray orderIdArray = new JSONArray();
            // Copies the ids in reverse. With ids [a, b, c], size runs 2, 1, 0 and writes c at 0,
            // b at 1 and a at 2.
            for (int size = orderIds.size() - 1; size >= 0; size--) {
                orderIdArray.put((orderIds.size() - 1) - size, orderIds.get(size));
            }
            return orderIdArray;
        } catch (Exception unused) {
            return null;
        }
    }

    public final void clearPending() {
        SparseArray<JSONObject> sparseArray = this.pendingAmulets;
        if (sparseArray == null || sparseArray.size() <= 0) {
            return;
        }
        this.pendingAmulets.clear();
    }

    /**
     * Asks the server for the user's labels, sending the stored label version or "0" if none is
     * stored. Every successful reply starts an AmuletSyncTask unless it lacks a data object;
     * errors are left to the base callback.
     */
    public void downloadUserInfo(Context context, final LingFuManager lingFuManager) {
        final String userId = getUserId(context);
        // An Activity is replaced by its application context, so the callbacks and the task do not
        // hold the Activity.
        final Context applicationContext = context instanceof Activity ? context.getApplicationContext() : context;
        UserApi.getInstance(applicationContext).fetchUserData(userId, PrefsStore.getUserLabelVersion(applicationContext, "0"), new HttpCallback<JSONObject>() {
            @Override
            public void onError(HttpError httpError) {
                super.onError(httpError);
            }

            @Override
            public void onSuccess(JSONObject jSONObject) {
                super.onSuccess(jSONObject);
                AmuletSyncManager.this.printLog("请求下载用户信息数据成功返回的内容：\r\n" + jSONObject.toString());
                // A code other than 1 means the server refused: its message, if any, is shown as a
                // short toast, and the local labels are still uploaded.
                if (jSONObject.optInt("code") != 1) {
                    String optString = jSONObject.optString("msg");
                    if (optString != null && !optString.isEmpty()) {
                        Toast.makeText(applicationContext, optString, 0).show();
                    }
                    new AmuletSyncTask(applicationContext, 1).execute(new Void[0]);
                    return;
                }
                JSONObject optJSONObject = jSONObject.optJSONObject("data");
                if (optJSONObject == null) {
                    return;
                }
                JSONArray optJSONArray = optJSONObject.optJSONArray("amulets");
                String dataVersion = optJSONObject.optString("data_version");
                // Only apply the downloaded labels when the server has a newer data version
                if (optJSONArray == null || optJSONArray.length() <= 0 || dataVersion.equals(PrefsStore.getUserLabelVersion(applicationContext, ""))) {
                    new AmuletSyncTask(applicationContext, 1).execute(new Void[0]);
                    return;
                }
                // Mode 2 applies the downloaded labels and then uploads. The new version is stored
                // after the task is started, so a resetDataVersion from the task can later replace
                // it with "0".
                AmuletSyncTask amuletSyncTask = new AmuletSyncTask(applicationContext, 2);
                amuletSyncTask.setData(optJSONArray, lingFuManager);
                amuletSyncTask.execute(new Void[0]);
                PrefsStore.setUserLabelVersion(applicationContext, dataVersion);
            }
        }, "getAllTag");
    }

    /**
     * Returns the logged-in user id, or an empty string when none is stored, so requests never
     * receive null.
     */
    public String getUserId(Context context) {
        String userId = PrefsStore.getLoginUserId(context);
        return (userId == null || userId.isEmpty()) ? "" : userId;
    }

    /**
     * Calls the server's sync endpoint. Only a failure code with a non-empty message has a visible
     * effect, a short toast; errors are left to the base callback.
     */
    public void syncAllTags(Context context) {
        final String userId = getUserId(context);
        final Context applicationContext = context instanceof Activity ? context.getApplicationContext() : context;
        UserApi.getInstance(applicationContext).syncUser(userId, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                super.onSuccess(jSONObject);
                AmuletSyncManager.this.printLog("请求同步数据接口成功返回内容：\r\n" + jSONObject);
                if (jSONObject.optInt("code") != 1) {
                    String optString = jSONObject.optString("msg");
                    if (optString == null || optString.isEmpty()) {
                        return;
                    }
                    Toast.makeText(applicationContext, optString, 0).show();
                }
            }
        }, "syncAllTag");
    }

    /**
     * Sends every queued record as a single JSON array string. On error, the failure count grows
     * and a full re-upload is marked pending. On a reply, that flag is kept only when the code is
     * not 1, and syncAllTags follows either way.
     */
    public void uploadAllTags(Context context) {
        final String userId = getUserId(context);
        final Context applicationContext = context instanceof Activity ? context.getApplicationContext() : context;
        JSONArray jSONArray = new JSONArray();
        int size = this.pendingAmulets.size();
        for (int i = 0; i < size; i++) {
            jSONArray.put(this.pendingAmulets.get(i));
        }
        // The queue is cleared before the request is sent. Records queued while the request is in
        // flight stay for the next upload.
        clearPending();
        UserApi.getInstance(applicationContext).postUserContent(userId, jSONArray.toString(), new HttpCallback<JSONObject>() {
            @Override
            public void onError(HttpError httpError) {
                super.onError(httpError);
                AmuletSyncManager.this.printLog("请求上传信息接口出错返回内容：\r\n" + httpError.message);
                // retryCount is checked before it is incremented, so failures one and two are
                // silent and the third and later show the toast.
                if (AmuletSyncManager.this.retryCount >= 2) {
                    Toast.makeText(applicationContext, applicationContext.getString(R.string.fy_network_error), 0).show();
                }
                AmuletSyncManager.this.retryCount++;
                PrefsStore.setUploadAllUserLabel(applicationContext, true);
                PrefsStore.setUploadDataTime(applicationContext, 0);
            }

            @Override
            public void onSuccess(JSONObject jSONObject) {
                super.onSuccess(jSONObject);
                AmuletSyncManager.this.printLog("请求同步数据接口成功返回内容：\r\n" + jSONObject);
                int optInt = jSONObject.optInt("code");
                // The upload-all flag stays set only while the server answers with a code other
                // than 1.
                PrefsStore.setUploadAllUserLabel(applicationContext, optInt != 1);
                PrefsStore.setUploadDataTime(applicationContext, 1);
                if (optInt != 1) {
                    String optString = jSONObject.optString("msg");
                    if (optString != null && !optString.isEmpty()) {
                        Toast.makeText(applicationContext, optString, 0).show();
                    }
                }
                // Sync runs after every server reply to the upload, including failure codes.
                AmuletSyncManager.getInstance().syncAllTags(applicationContext);
            }
        }, "uploadAllTag");
    }

    // Lazily created singleton
    public static class InstanceHolder {
        public static final AmuletSyncManager INSTANCE = new AmuletSyncManager();

        public static AmuletSyncManager getInstance() {
            return INSTANCE;
        }
    }
}
