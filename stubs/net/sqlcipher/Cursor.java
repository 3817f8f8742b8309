package net.sqlcipher;

/**
 * Stand-in for SQLCipher's cursor type (net.zetetic:android-database-sqlcipher): the rows come from
 * the platform's SQLite (see net.sqlcipher.database.SQLiteOpenHelper).
 */
public interface Cursor extends android.database.Cursor {
}
