package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GreenDaoUpgradeHelper's MigrationHelper (not on Maven Central): on a schema upgrade
 * each DAO's table is copied aside, dropped, created anew by the DAO, and the rows are copied back
 * in the columns the old and the new table share.
 */
public final class MigrationHelper {

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            if (!columns(db, table).isEmpty()) {
                db.execSQL("CREATE TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        try {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                daoClass.getMethod("dropTable", Database.class, boolean.class).invoke(null, db, true);
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (String table : tables) {
            List<String> kept = columns(db, table + "_TEMP");
            if (kept.isEmpty()) {
                continue;
            }
            kept.retainAll(columns(db, table));
            String names = "\"" + String.join("\",\"", kept) + "\"";
            db.execSQL("INSERT INTO \"" + table + "\" (" + names + ") SELECT " + names + " FROM \"" + table + "_TEMP\"");
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
