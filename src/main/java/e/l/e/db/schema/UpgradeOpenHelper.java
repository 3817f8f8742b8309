/*
 * Opens the schema through UserDaoMaster's helper and, when SQLite reports an older stored schema
 * version, migrates the contact and order tables with MigrationHelper rather than recreating them
 * empty.
 */
package e.l.e.db.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velviria.talvavan.plugin.talvavan_database.dao.ContactEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.dao.OrderEntityDao;

import org.greenrobot.greendao.database.Database;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

public class UpgradeOpenHelper extends UserDaoMaster.DevOpenHelper {

    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // MigrationHelper copies the existing rows into tables rebuilt from the current entity
        // definitions, so columns that still exist keep their data.
        MigrationHelper.migrate(db, ContactEntityDao.class, OrderEntityDao.class);
    }
}
