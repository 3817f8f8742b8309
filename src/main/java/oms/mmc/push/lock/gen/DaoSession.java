/*
 * A greenDAO session that builds the one DAO for ScreenLockPushInfoEntity from a configuration map
 * keyed by DAO class. It registers that DAO so the session's generic entity operations can find
 * it.
 */
package oms.mmc.push.lock.gen;

import java.util.Map;

import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig screenLockPushInfoEntityDaoConfig;

    public final ScreenLockPushInfoEntityDao screenLockPushInfoEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so two sessions built from the same
        // map keep separate caches. The map must contain an entry for this DAO class, or get
        // returns null and the clone call fails.
        screenLockPushInfoEntityDaoConfig = daoConfigMap.get(ScreenLockPushInfoEntityDao.class).clone();
        screenLockPushInfoEntityDaoConfig.initIdentityScope(type);

        screenLockPushInfoEntityDao = new ScreenLockPushInfoEntityDao(screenLockPushInfoEntityDaoConfig, this);

        registerDao(ScreenLockPushInfoEntity.class, screenLockPushInfoEntityDao);
    }
    
    /**
     * Empties the identity-scope cache of entities; the database rows are not touched.
     */
    public void clear() {
        screenLockPushInfoEntityDaoConfig.clearIdentityScope();
    }

    public ScreenLockPushInfoEntityDao getScreenLockPushInfoEntityDao() {
        return screenLockPushInfoEntityDao;
    }

}
