/*
 * Stores order objects in the ordermap table as Java-serialized blobs and reads them back only
 * after checking them. Writes go through buildContentValues, which serializes the object and
 * records a HashUtil.md5Hex digest of those bytes as data_fp. Reads go through readOrderMap, which
 * recomputes that digest, compares it, deserializes, and then checks the object's own fingerprint
 * against the row's order_fp. The static helpers that touch the database all use the one shared
 * store from getInstance. Its insert, update, delete and query methods always use the ordermap
 * table; only insert reads the Uri, to build its result.
 */
package app.order.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import app.launch.util.HashUtil;
import star.util.Logger;
import app.util.StringUtils;

import oms.mmc.order.OrderMap;

public class OrderMapStore {

    /**
     * Passed to the instance methods only as a label; insert appends the new row id to it as the
     * last path segment.
     */
    public static final Uri ORDER_URI = Uri.parse("content://oms.mmc.database.order.provider/order");

    /**
     * getInstance checks this field and builds a new store when it is null.
     */
    public OrderMapDbHelper dbHelper;

    public OrderMapStore(Context context) {
        dbHelper = new OrderMapDbHelper(context);
    }

    /**
     * Throws NullPointerException for a null map, or when buildContentValues returns null, rather
     * than returning null. The returned Uri ends in the row id, which is -1 when SQLite rejects
     * the row, for example because of a duplicate order_id.
     */
    public static Uri insertOrder(Context context, OrderMap map) {
        if (map == null) {
            throw new NullPointerException("OrderMap不能为空!");
        }

        // ct and ut come from two separate clock reads, so they can differ by a millisecond; on a
        // fresh insert both mark creation time.
        long ct = System.currentTimeMillis();
        long ut = System.currentTimeMillis();

        ContentValues cv = buildContentValues(map.getOrderId(), map, map.getFingerPrint(), map.getAppId(), ct, ut);
        if (cv == null) {
            throw new NullPointerException("OrderMap数据异常!");
        }
        return OrderMapStore.getInstance(context).insert(ORDER_URI, cv);
    }

    /**
     * Inserts every map in one transaction on the shared writable database and skips any whose
     * values cannot be built. A duplicate order_id makes only that insert return -1; the loop goes
     * on, so the remaining rows still commit.
     */
    public static void insertOrders(Context context, List<OrderMap> maps) {

        if (maps == null || maps.isEmpty()) {
            return;
        }
        SQLiteDatabase db = OrderMapStore.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        for (OrderMap map : maps) {
            long ct = System.currentTimeMillis();
            long ut = System.currentTimeMillis();
            ContentValues cv = buildContentValues(map.getOrderId(), map, map.getFingerPrint(), map.getAppId(), ct, ut);

            if (cv == null) {
                continue;
            }
            db.insert("ordermap", null, cv);
        }
        try {
            db.setTransactionSuccessful();
        } catch (Exception e) {
            //ignore
        }
        // endTransaction commits the batch only if setTransactionSuccessful above went through;
        // otherwise it rolls every row back.
        db.endTransaction();
    }

    public static List<OrderMap> queryByOrderFp(Context context, String order_fp) {
        List<OrderMap> result = new ArrayList<>();
        String selection = "order_fp=?";
        String[] selectArgs = new String[]{order_fp};
        Cursor cursor = OrderMapStore.getInstance(context).query(ORDER_URI, null, selection, selectArgs, null);
        // Rows are ordered by ct ascending through query's default. Rows that fail verification
        // are left out, so the list can be shorter than the number of matching rows, and it is
        // empty when none are valid.
        if (cursor.moveToFirst()) {
            // Walks every row from first to last. The cursor is closed on both branches, so it is
            // released whether or not any row matched.
            while (!cursor.isAfterLast()) {
                OrderMap data = readOrderMap(cursor);
                if (data != null) {
                    result.add(data);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            cursor.close();
        }
        return result;
    }

    /**
     * Runs the same scan as queryByOrderFp but filters on appid. Rows come back ordered by ct, and
     * rows that fail readOrderMap's checks are dropped.
     */
    public static List<OrderMap> queryByAppId(Context context, String appId) {
        List<OrderMap> result = new ArrayList<>();
        String selection = "appid=?";
        String[] selectArgs = new String[]{appId};
        Cursor cursor = OrderMapStore.getInstance(context).query(ORDER_URI, null, selection, selectArgs, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                OrderMap data = readOrderMap(cursor);
                if (data != null) {
                    result.add(data);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            cursor.close();
        }
        return result;
    }

    /**
     * The cursor must include the mapdata, data_fp and order_fp columns; the queries here pass a
     * null projection, which selects them all. Returns null when the digest check fails or when
     * the blob does not deserialize to an OrderMap.
     */
    public static OrderMap readOrderMap(Cursor cursor) {
        byte[] b_data = cursor.getBlob(cursor.getColumnIndex("mapdata"));
        String data_fp = cursor.getString(cursor.getColumnIndex("data_fp"));
        String order_fp = cursor.getString(cursor.getColumnIndex("order_fp"));
        String fp = HashUtil.md5Hex(b_data);

        // fp is null when digesting fails, so a digest error also rejects the row.
        if (StringUtils.isEmpty(data_fp) || StringUtils.isEmpty(fp) || (!data_fp.equals(fp))) {
            Logger.warn("数据检验失败:db data:" + fp + "  data:" + data_fp);
            return null;
        }

        OrderMap data = deserialize(b_data);
        if (data == null) {
            return null;
        }
        String orderFp = data.getFingerPrint();
        // Only a non-null fingerprint is compared. When the object has a fingerprint but the row's
        // order_fp column is null, equals fails and the row is rejected.
        if (orderFp != null) {
            if (orderFp.equals(order_fp)) {
                return data;
            } else {
                Logger.warn("订单指纹校验失败! map fp:" + orderFp + "  order fp:" + order_fp);
                return null;
            }
        } // 兼容之前无指纹的
        return data;
    }

    /**
     * 删除某个App下的数据
     */
    public static int deleteByAppId(Context context, String appId) {
        // Returns the number of rows removed, which is 0 when no row has that appid.
        return OrderMapStore.getInstance(context).delete(ORDER_URI, "appid=?", new String[]{appId});
    }

    /**
     * Returns the bytes written by ObjectOutputStream. If writing fails, for example because a
     * reachable object is not Serializable, it logs the error and returns null.
     */
    public static byte[] serialize(OrderMap data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(data);
            oos.flush();
            oos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns null when the stream is corrupt, the class cannot be found, or the stored object is
     * null or of another type. StreamCorruptedException is a subclass of IOException, so Java
     * requires it to be caught first.
     */
    public static OrderMap deserialize(byte[] bytes) {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object data = ois.readObject();
            if (data == null) {
                return null;
            }

            if (data instanceof OrderMap) {
                return (OrderMap) data;
            }
        } catch (StreamCorruptedException e) {
            Logger.error(e.getMessage(), e);
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            Logger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns null only when the digest fails. data_fp covers exactly the bytes put in mapdata,
     * which readOrderMap later recomputes and compares. version is always 1.
     */
    public static ContentValues buildContentValues(String order_id, OrderMap data, String order_fp, String appId, long ct, long ut) {
        ContentValues cv = new ContentValues();
        byte[] mapdata = serialize(data);
        String data_fp = HashUtil.md5Hex(mapdata);
        if (data_fp == null) {
            return null;
        }
        cv.put("order_id", order_id);
        cv.put("mapdata", mapdata);
        cv.put("version", 1);
        cv.put("data_fp", data_fp);
        cv.put("order_fp", order_fp);
        cv.put("appid", appId);
        cv.put("ct", ct);
        cv.put("ut", ut);

        return cv;
    }

    /**
     * Set lazily by getInstance under the class lock. Its helper keeps the Context from the first
     * call that created it.
     */
    public static OrderMapStore INSTANCE = null;


    /**
     * Holding the class lock means concurrent first calls end up sharing a single store.
     */
    public static OrderMapStore getInstance(Context context) {
        synchronized (OrderMapStore.class) {
            if (INSTANCE == null || INSTANCE.dbHelper == null) {
                INSTANCE = new OrderMapStore(context);
            }
            return INSTANCE;
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, so a failed insert gives a Uri ending in -1.
     */
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = db.insert("ordermap", null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    public int update(Uri uri, ContentValues cv, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.update("ordermap", cv, selection, selectionArgs);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete("ordermap", selection, selectionArgs);
    }

    public Cursor query(Uri uri, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder) {

        // Without an explicit sort order, rows come back oldest ct first; for example, ct 100 is
        // returned before ct 200.
        String orderBy = (sortOrder == null) ? "ct" : sortOrder;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query("ordermap", projection, selection, selectionArgs, null, null, orderBy);
    }
}
