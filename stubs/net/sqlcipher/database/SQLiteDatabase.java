package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;
import android.util.Log;

/**
 * Stand-in for SQLCipher's database (net.zetetic:android-database-sqlcipher): each call is handed on
 * to the platform's plain SQLiteDatabase, without encryption (see SQLiteOpenHelper).
 */
public class SQLiteDatabase {

    final android.database.sqlite.SQLiteDatabase plain;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase plain) {
        this.plain = plain;
    }

    /** SQLCipher loads its native library here; the stand-in has none to load. */
    public static void loadLibs(Context context) {
        Log.w("SQLCipher", "stand-in: no native library, databases are opened unencrypted");
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new PlainCursor(plain.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql) {
        plain.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        plain.execSQL(sql, bindArgs);
    }

    public void beginTransaction() {
        plain.beginTransaction();
    }

    public void endTransaction() {
        plain.endTransaction();
    }

    public boolean inTransaction() {
        return plain.inTransaction();
    }

    public void setTransactionSuccessful() {
        plain.setTransactionSuccessful();
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(plain.compileStatement(sql));
    }

    public boolean isDbLockedByCurrentThread() {
        return plain.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return plain.isOpen();
    }

    public void close() {
        plain.close();
    }

    /**
     * This interface declares no method in this stub, unlike SQLCipher's CursorFactory, which
     * declares newCursor for building the cursor of each query.
     */
    public interface CursorFactory {
    }

    static class PlainCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        PlainCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
