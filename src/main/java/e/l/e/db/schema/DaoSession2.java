/*
 * Holds one DAO each for contacts and orders within a greenDAO session over a single database.
 * Each DAO's configuration is cloned from the master's map and given its own identity scope, so
 * the session's entity cache is not shared with other sessions. The DAOs are registered by entity
 * class so that the session's generic methods can find them.
 */
package e.l.e.db.schema;

import com.velviria.talvavan.plugin.talvavan_database.dao.ContactEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.dao.OrderEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession2 extends AbstractDaoSession {

    public final DaoConfig contactConfig;
    public final DaoConfig orderConfig;

    public final ContactEntityDao contactDao;
    public final OrderEntityDao orderDao;

    public DaoSession2(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the master's shared config unchanged, and this session's identity cache
        // is attached to the copy.
        contactConfig = daoConfigMap.get(ContactEntityDao.class).clone();
        // With IdentityScopeType.Session, repeated loads of the same key in this session return
        // the same entity object.
        contactConfig.initIdentityScope(type);

        orderConfig = daoConfigMap.get(OrderEntityDao.class).clone();
        orderConfig.initIdentityScope(type);

        contactDao = new ContactEntityDao(contactConfig, this);
        orderDao = new OrderEntityDao(orderConfig, this);

        // Registration lets AbstractDaoSession route calls made with an entity instance to the
        // right DAO.
        registerDao(ContactEntity.class, contactDao);
        registerDao(OrderEntity.class, orderDao);
    }

    public ContactEntityDao getContactDao() {
        return contactDao;
    }

    public OrderEntityDao getOrderDao() {
        return orderDao;
    }

}
