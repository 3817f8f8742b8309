/*
 * Owns the one open database and its DaoSession2 for the app. The repositories get their DAOs from
 * this. On first use it opens the named database file encrypted and writable through
 * UpgradeOpenHelper, builds a UserDaoMaster on it, and starts one session that every later caller
 * shares.
 */
package e.l.e.db.session;

import android.app.Activity;
import android.content.Context;

import e.l.e.db.schema.DaoSession2;
import e.l.e.db.schema.UserDaoMaster;
import e.l.e.db.schema.UpgradeOpenHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DatabaseManager {
    /**
     * Not final, so a change takes effect only if it is made before the first getInstance call
     * opens the file.
     */
    public static String DB_NAME = "APPUSER.db";

    public UserDaoMaster daoMaster;
    public DaoSession2 session;

    public DatabaseManager(Context context) {
        Context appcontext=context;
        // Uses the application context so the singleton does not hold on to an Activity.
        if (context instanceof Activity){
            appcontext =((Activity) context).getApplicationContext();
        }
        DatabaseOpenHelper openHelper = new UpgradeOpenHelper(appcontext,DB_NAME,null);
        // The database is opened writable through greenDAO's encrypted path, and the same key must
        // be used each time the file is reopened.
        Database readableDatabase = openHelper.getEncryptedWritableDb("DATABASE_PASSWORD_PLACEHOLDER");
        daoMaster = new UserDaoMaster(readableDatabase);
        session = daoMaster.newSession();
    }

    public DaoSession2 getSession() {
        return session;
    }

    public static volatile DatabaseManager instance;

    /**
     * The first call opens the database. Later calls return the same instance and ignore their
     * context.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }
}
