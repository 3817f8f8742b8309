/*
 * Reads the legacy person table through PersonDbHelper and turns each row into a PersonRecord.
 * queryAll gets the singleton store and queries every row, then readAll walks the cursor, calling
 * readRecord for each row. readRecord Base64-decodes and deserializes the key column into a
 * PayKey, rebuilds the birth time from its fields and drops the default row. Rows that are empty,
 * fail to decode or hold no PayKey are left out rather than failing the whole read.
 */
package app.elrevan.pay4;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.codec.Base64Util;
import star.util.Logger;
import app.util.StringUtils;

import oms.mmc.fortunetelling.independent.elrevan.provider.PayKey;

public class PersonRecordStore {
    /**
     * Used as the notification URI for returned cursors; query reads the person table whatever uri
     * it is given.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://oms.mmc.fortunetelling.lingjimiaoxuan.fate.elrevan.provider/person");

    public Context context;
    public PersonDbHelper dbHelper = null;
    /**
     * Created lazily in getInstance under the class lock, keeping the context of the first call as
     * given.
     */
    public static PersonRecordStore instance = null;

    public PersonRecordStore(Context context) {
        this.context = context;
        this.dbHelper = new PersonDbHelper(context);
    }

    public static PersonRecord readRecord(Context context, Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        PersonRecord tempPr;
        String regionName = null;
        String regionCode = null;
        long personTime;
        {
            // The cursor must include the name and key columns, since getColumnIndex returns -1
            // for a missing one. queryAll passes a null projection, which selects all columns.
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String nameKey = cursor.getString(cursor.getColumnIndex("key"));
            // An empty key gives null, which readAll drops.
            if (StringUtils.isEmpty(nameKey)) return null;

            try {
                byte[] bytes = Base64Util.decode(nameKey);
                ByteArrayInputStream byteInputStream = new ByteArrayInputStream(bytes);
                ObjectInputStream objectInputStream = new ObjectInputStream(byteInputStream);
                Object obj = objectInputStream.readObject();
                PayKey payKeys = obj != null ? (PayKey) obj : null;
                if (payKeys != null) {
                    Calendar c = Calendar.getInstance();
                    // PayKey.time is a two-hour index: 12 maps to hour 23 and the others to twice
                    // their value, so 5 gives 10:00. The month is stored one-based and shifted
                    // down for Calendar.
                    int hour = payKeys.time == 12 ? 23 : payKeys.time * 2;
                    c.set(payKeys.year, payKeys.month - 1, payKeys.day, hour, 0, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    personTime = c.getTimeInMillis();
                    // The default row is skipped only when both the name matches and the rebuilt
                    // time equals this fixed value. A person with the same name and another birth
                    // time is kept.
                    boolean flag = personTime == 617295600000L;

                    // 跳过建库时插入的默认人物
                    if ("张三".equals(name) && flag) {
                        return null;
                    }

                    // regionCode and regionName are always null here. The sample flag becomes
                    // unlockAll, and the deserialized pay item map is attached for isKeyPaid.
                    tempPr = new PersonRecord(regionCode, regionName, payKeys.sample,
                            name, payKeys.gender, payKeys.type,
                            personTime, payKeys.isUnknownTime);
                    tempPr.setPayItems(payKeys.mPayItem);
                } else {
                    return null;
                }

            } catch (IOException e) {
                Logger.error("", e);
                return null;
            } catch (ClassNotFoundException e) {
                Logger.error("", e);
                return null;
            } catch (Exception e) {
                Logger.error("", e);
                return null;
            }
        }

        return tempPr;
    }

    public synchronized static List<PersonRecord> readAll(Context cxt, Cursor cursor) {
        List<PersonRecord> result = new ArrayList<PersonRecord>();
        if (cursor != null) {
            // A null cursor, or an empty one where moveToFirst returns false, gives an empty list.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PersonRecord record = readRecord(cxt, cursor);
                    if (record != null) {
                        result.add(record);
                    }
                    cursor.moveToNext();
                }
            }
        }
        return result;
    }

    public synchronized static List<PersonRecord> queryAll(Context cxt) {
        PersonRecordStore store = PersonRecordStore.getInstance(cxt);
        // Reads all rows unsorted; the cursor is closed once readAll has built the list.
        Cursor cursor = store.query(CONTENT_URI, null, null, null, null);
        List<PersonRecord> result = PersonRecordStore.readAll(cxt, cursor);
        cursor.close();
        return result;
    }

    public static PersonRecordStore getInstance(Context context) {
        synchronized (PersonRecordStore.class) {
            if (instance == null)
                instance = new PersonRecordStore(context);
            return instance;
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (dbHelper == null) {
            return null;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("person");

        // getReadableDatabase may run PersonDbHelper's onCreate or onUpgrade first, so a query can
        // insert the default row.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder, null);
        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        if (c != null) {
            c.setNotificationUri(context.getContentResolver(), CONTENT_URI);
        }

        return c;
    }
}
