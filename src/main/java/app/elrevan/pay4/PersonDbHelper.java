/*
 * Opens the legacy elrevan.db at version 5, whose person table stores a name, a Base64 serialized
 * key blob and two timestamps per person. A new database gets the table plus one default row,
 * which PersonRecordStore.readRecord recognizes by name and birth time and skips.
 */
package app.elrevan.pay4;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PersonDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "elrevan.db";
    private static final int DATABASE_VERSION = 5;

    public PersonDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Inserts the default person with a fixed serialized key and the current time as both ct and
     * ut. It is called from onCreate and from the version 4 upgrade.
     */
    public final void insertDefaultPerson(SQLiteDatabase db) {
        ContentValues values;
        //插入张三
        values = new ContentValues();
        values.put("name", "张三");
        values.put("key", "rO0ABXNyADhvbXMubW1jLmZvcnR1bmV0ZWxsaW5nLmluZGVwZW5kZW50Lnppd2VpLnByb3ZpZGVyLlBheUtleXPYiLyHbihDAgAISQADZGF5SQAGZ2VuZGVySQAFbW9udGhaAAZzYW1wbGVJAAR0aW1lSQAEdHlwZUkABHllYXJMAAhtUGF5SXRlbXQAE0xqYXZhL3V0aWwvSGFzaE1hcDt4cAAAABkAAAABAAAABwEAAAAAAAAAAAAAB8VzcgARamF2YS51dGlsLkhhc2hNYXAFB9rBwxZg0QMAAkYACmxvYWRGYWN0b3JJAAl0aHJlc2hvbGR4cD9AAAAAAAAMdwgAAAAQAAAABnQADmxpdW5pYW5fZGV0YWlsc3IAOW9tcy5tbWMuZm9ydHVuZXRlbGxpbmcuaW5kZXBlbmRlbnQueml3ZWkucHJvdmlkZXIuUGF5RGF0YRUKBbr7TtGVAgABWgAEcGFpZHhwAXQADmh1bnlpbl9nYW5xaW5nc3EAfgAGAXQADHNoaXllX2ZhemhhbnNxAH4ABgF0ABJjYWl5dW5femh1YW5na3VhbmdzcQB+AAYBdAAOamlhbmthbmdfemh1eWlzcQB+AAYBdAANZGFzaGlfemVuZ3lhbnNxAH4ABgF4");
        values.put("ct", System.currentTimeMillis());
        values.put("ut", System.currentTimeMillis());
        db.insert("person", null, values);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS person (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name VARCHAR(50)," +
                "key TEXT," +
                "ct INTEGER," +
                "ut INTEGER" +
                ");");
        insertDefaultPerson(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 4 keeps the existing rows and only adds the default person. Any
        // other old version drops the table, losing its rows, and recreates it with the default
        // row.
        if (oldVersion == 4) {
            insertDefaultPerson(db);
        } else {
            db.execSQL("DROP TABLE IF EXISTS person");
            onCreate(db);
        }
    }
}
