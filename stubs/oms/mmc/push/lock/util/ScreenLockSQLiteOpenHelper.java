package oms.mmc.push.lock.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.StandardDatabase;

import oms.mmc.push.lock.gen.DaoMaster;

/**
 * Part of the push screen-lock SDK stand-in: opens the screen-lock database and makes its tables.
 */
public class ScreenLockSQLiteOpenHelper extends SQLiteOpenHelper {

    public ScreenLockSQLiteOpenHelper(Context context, String name) {
        super(context, name, null, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(new StandardDatabase(db), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
