/*
 * Declares schema version 1 with the contact and order tables, builds their DAO configs, and hands
 * them to new DaoSession2 instances. The nested helpers create both tables when the database file
 * is first created. UpgradeOpenHelper extends DevOpenHelper to add its upgrade step.
 */
package e.l.e.db.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velviria.talvavan.plugin.talvavan_database.dao.ContactEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.dao.OrderEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class UserDaoMaster extends AbstractDaoMaster {

    public UserDaoMaster(Database db) {
        // The 1 is the schema version. It must match the version OpenHelper passes to SQLite, or
        // upgrades will not trigger as expected.
        super(db, 1);
        // Each registration fills daoConfigMap, which DaoSession2 reads by DAO class. A DAO
        // missing here would make the session's get return null.
        registerDaoClass(ContactEntityDao.class);
        registerDaoClass(OrderEntityDao.class);
    }

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ContactEntityDao.createTable(db, ifNotExists);
        OrderEntityDao.createTable(db, ifNotExists);
    }

    @Override
    public DaoSession2 newSession() {
        // By default the session uses a session-wide identity scope.
        return new DaoSession2(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession2 newSession(IdentityScopeType type) {
        return new DaoSession2(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SQLite compares this version with the one stored in the file to decide between
            // onCreate and onUpgrade.
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // false gives a plain CREATE TABLE, since onCreate runs only on a new database where
            // the tables cannot already exist.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    }

}
