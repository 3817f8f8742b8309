/*
 * Copies person and purchase data from the legacy elrevan.db person table into the person
 * provider, the local order store and the cloud order queue. migrate reads every PersonRecord
 * through PersonRecordStore and turns its paid flags into up to two product codes, building an
 * OrderMap and a CloudOrder for each one. It then adds the person, inserts the orders locally,
 * uploads them and sets naming_update_key, so later calls return early. The class is a lazily
 * created singleton holding the application context and the default SharedPreferences, and
 * handleMessage syncs a PersonMap or stores an OrderMap.
 */
package app.elrevan.pay4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import star.util.Logger;
import app.util.StringUtils;

import app.fortune.BaseStateListener;
import app.order.db.OrderMapStore;
import app.pay.queue.CloudOrderSync;
import app.person.PersonSyncer;
import app.tracking.util.StarScoreUtils;
import app.elrevan.pay2.ElrevanPayBaseActivity;

import oms.mmc.fortunetelling.independent.elrevan.provider.PayData;
import oms.mmc.fortunetelling.independent.elrevan.provider.PersonProvider;
import oms.mmc.order.OrderMap;
import oms.mmc.pay.MMCPayController.ServiceContent;
import oms.mmc.user.PersonMap;

/**
 * 老数据迁移工具
 */
public class LegacyDataMigrator implements Handler.Callback {
    /**
     * Created lazily under the class lock in getInstance; only the first caller's context is used.
     */
    public static LegacyDataMigrator instance = null;
    public Context appContext;
    public SharedPreferences prefs;
    /**
     * Told true before an OrderMap from a what 1 message is stored; it may be null.
     */
    public BaseStateListener syncController;

    public static LegacyDataMigrator getInstance(Context context) {
        synchronized (LegacyDataMigrator.class) {
            if (instance == null) {
                instance = new LegacyDataMigrator(context);
            }
            return instance;
        }
    }

    public LegacyDataMigrator(Context context) {
        // Keeping the application context rather than the caller's keeps the singleton from
        // holding on to an activity.
        this.appContext = context.getApplicationContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        Handler handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 旧数据库不存在或已迁移过时返回true
     */
    public boolean needsMigration() {
        // getDatabasePath only builds the file path; it does not create or open the database.
        File dbfile = appContext.getDatabasePath("elrevan.db");
        if (!dbfile.exists()) {
            return true;
        }
        return prefs.getBoolean("naming_update_key", false);
    }

    /**
     * 执行迁移
     */
    public void migrate() {
        // Proceeds only when elrevan.db exists and the flag is still unset.
        if (needsMigration()) {
            return;
        }

        long stime = System.currentTimeMillis();

        CloudOrderSync cloudOrderSync = CloudOrderSync.getInstance(appContext);
        List<CloudOrderSync.CloudOrder> orderList = new ArrayList<>();
        List<OrderMap> orderMaps = new ArrayList<>();

        String deviceid = StringUtils.getDeviceId(appContext);
        String serviceId = ElrevanPayBaseActivity.serviceId;

        // queryAll leaves out rows with an empty key, rows that fail to deserialize and the
        // default person row.
        List<PersonRecord> records = PersonRecordStore.queryAll(appContext);
        String countLog = "发现旧订单数量：" + records.size();
        for (PersonRecord record : records) {
            int code = 0;
            // The first five pay keys are OR-ed into one code; for example, items 0 and 2 paid
            // give PAY_KEY_CODE[0] | PAY_KEY_CODE[2]. The remaining keys are combined separately
            // below, so one person yields at most two orders.
            for (int i = 0; i < 5; i++) {
                String key = PayData.PAY_KEY_ITEMS[i];
                if (record.isKeyPaid(key))
                    code |= PayData.PAY_KEY_CODE[i];
            }
            String codeLog = "code :" + code;

            Calendar c = record.getBirthCalendar();
            // c is the record's own Calendar, so clearing seconds and milliseconds here also
            // changes the time passed to addPerson below. The fingerprint is the birth millis,
            // then "#", then the gender; for example, 60000 ms and gender 1 give "60000#1".
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            String birthday = (long) c.getTimeInMillis() / 1000 * 1000 + "";
            String fingerprint = birthday + "#" + record.getGender();
            String userLog = "用户：" + record.getPersonName() + " 指纹：" + fingerprint;

            // A zero code means nothing in this group was paid, so no order is made.
            // findProductCode returns null when the combined code matches no PRODUCT_ID.
            if (code != 0) {
                String paycode = PayProducts.findProductCode(code);
                ServiceContent content = PayContentBase.buildServiceContent(record, paycode);
                String uploadLog = "上传的数据：" + content.getContent();
                CloudOrderSync.CloudOrder order = new CloudOrderSync.CloudOrder(null, deviceid, serviceId, paycode, content);
                orderList.add(order);

                // Local orders are keyed by the birth fingerprint and a fixed app id, and store
                // the JSON content and the product code as strings.
                OrderMap orderMap = OrderMap.newInstance(fingerprint, "APPID_ELREVAN");
                orderMap.putString("content", content.getContent());
                orderMap.putString("paycode", paycode);
                orderMaps.add(orderMap);
            }

            code = 0;
            // The second group runs from index 5 to the end of PAY_KEY_ITEMS, and its orders are
            // built the same way as the first group's.
            for (int i = 5; i < PayData.PAY_KEY_ITEMS.length; i++) {
                String key = PayData.PAY_KEY_ITEMS[i];
                if (record.isKeyPaid(key))
                    code |= PayData.PAY_KEY_CODE[i];
            }
            if (code != 0) {
                String paycode = PayProducts.findProductCode(code);
                ServiceContent content = PayContentBase.buildServiceContent(record, paycode);
                CloudOrderSync.CloudOrder order = new CloudOrderSync.CloudOrder(null, deviceid, serviceId, paycode, content);
                orderList.add(order);

                OrderMap orderMap = OrderMap.newInstance(fingerprint, "APPID_ELREVAN");
                orderMap.putString("content", content.getContent());
                orderMap.putString("paycode", paycode);
                orderMaps.add(orderMap);
            }

            // Every record is added to the person provider, whether or not it had purchases.
            PersonProvider.addPerson(appContext, record.getPersonName(), record.getGender(),
                    c.getTimeInMillis(), record.getDateType(), record.getUnknownTime());
        }

        StarScoreUtils.setHeideAd(appContext);

        // Local inserts run only after all records are read, and before the cloud upload.
        if (!orderMaps.isEmpty()) {
            String insertLog = "正在加入本地的订单模块..." + orderMaps.size();
            for (OrderMap orderMap : orderMaps) {
                String orderLog = "指纹：" + orderMap.getFingerPrint() + " 商品ID:" + orderMap.getString("paycode");
                OrderMapStore.insertOrder(appContext, orderMap);
            }
        }

        if (!orderList.isEmpty()) {
            // All collected orders go up in a single call.
            cloudOrderSync.uploadOrders(serviceId, null, null, deviceid, orderList);
        }

        // The flag is written last, so an exception thrown earlier leaves it unset and migrate
        // tries again on the next call. apply writes it asynchronously.
        prefs.edit().putBoolean("naming_update_key", true).apply();

        long etime = System.currentTimeMillis();
        if (Logger.debug) {
            String timeLog = "用时:" + (etime - stime);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 0 syncs a PersonMap, and what 1 notifies syncController and then stores an
        // OrderMap. A missing or wrongly typed obj returns true, while processed messages and
        // other what values return false.
        if (msg.what == 0) {
            Object obj = msg.obj;
            if (obj != null && (obj instanceof PersonMap)) {
                PersonSyncer.syncPerson(appContext, (PersonMap) obj);
            } else {
                return true;
            }
        } else if (msg.what == 1) {
            Object obj = msg.obj;
            if (obj != null && (obj instanceof OrderMap)) {
                if (syncController != null) {
                    syncController.onStateChanged(true);
                }
                OrderMapStore.insertOrder(appContext, (OrderMap) msg.obj);
            } else {
                return true;
            }
        }
        return false;
    }
}
