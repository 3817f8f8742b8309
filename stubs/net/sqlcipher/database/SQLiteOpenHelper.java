package net.sqlcipher.database;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for SQLCipher's open helper (net.zetetic:android-database-sqlcipher). SQLCipher's native
 * library can't load here, so the database is opened the plain way with the platform's SQLite: the
 * password is not applied and the file is not encrypted.
 */
public abstract class SQLiteOpenHelper {

    private final String name;
    private final android.database.sqlite.SQLiteOpenHelper plain;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.name = name;
        // The factory argument is ignored in this stub, and null goes to the platform helper,
        // whereas SQLCipher's helper passes a given factory on to make the database's cursors.
        this.plain = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (database == null || database.plain != db) {
            database = new SQLiteDatabase(db);
        }
        return database;
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        Log.w("SQLCipher", "stand-in: " + name + " is opened unencrypted, the password is not applied");
        return wrap(plain.getWritableDatabase());
    }

    public synchronized SQLiteDatabase getWritableDatabase(char[] password) {
        return getWritableDatabase(new String(password));
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        Log.w("SQLCipher", "stand-in: " + name + " is opened unencrypted, the password is not applied");
        return wrap(plain.getReadableDatabase());
    }

    public synchronized SQLiteDatabase getReadableDatabase(char[] password) {
        return getReadableDatabase(new String(password));
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
