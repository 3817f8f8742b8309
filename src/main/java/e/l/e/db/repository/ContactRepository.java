/*
 * Reads and writes contact rows through a greenDAO contact DAO and converts them to and from
 * ContactWrapper objects with a ContactMapper. Deleting one contact or clearing the table also
 * deletes the matching orders through the shared OrderRepository, so the two tables are changed
 * together. Each method first checks that the DAO exists and, for reads and deletes, that the
 * contact table has rows, and otherwise returns -1, null, nothing or an empty list.
 */
package e.l.e.db.repository;

import android.app.Activity;
import android.content.Context;

import com.velviria.talvavan.plugin.talvavan_database.dao.ContactEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

import e.l.e.db.session.DatabaseManager;
import app.common.core.db.plugin.convert.mapper.ContactMapper;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ContactRepository extends ListCheckRepository {

    /**
     * Set once by getInstance. volatile makes a fully built instance visible to other threads
     * under double-checked locking.
     */
    public static volatile ContactRepository instance;
    public ContactEntityDao contactDao;
    public OrderRepository orderRepository;
    public ContactMapper contactMapper;

    public ContactRepository(Context context) {
        // An Activity is swapped for its application context so that a singleton built from this
        // object does not keep the Activity alive after it is destroyed.
        Context applicationContext = context;
        if (applicationContext instanceof Activity) {
            applicationContext = ((Activity) applicationContext).getApplicationContext();
        }
        // Both DAOs come from the one DatabaseManager session, so contacts and orders share a
        // database and an identity scope.
        contactDao = DatabaseManager.getInstance(applicationContext).getSession().getContactDao();
        orderRepository = OrderRepository.getInstance(applicationContext);
        contactMapper = new ContactMapper();
    }

    /**
     * Only the first caller's context is used. Later calls return the same instance whatever
     * context they pass.
     */
    public static ContactRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactRepository.class) {
                if (instance == null) {
                    instance = new ContactRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the row id that insertOrReplace gives, so an existing key is overwritten rather than
     * duplicated. Returns -1 when the DAO is missing or the contact is null.
     */
    public long saveContact(ContactWrapper contact) {
        if (isDaoNull() || contact == null) {
            return -1;
        }
        ContactEntity entity = contactMapper.toEntity(contact);
        return contactDao.insertOrReplace(entity);
    }

    /**
     * Writes the whole list in one transaction. A null or empty list writes nothing.
     */
    public void saveContacts(List<ContactWrapper> contacts) {
        if (isDaoNull() || contacts == null || contacts.isEmpty()) {
            return;
        }
        List<ContactEntity> entities = contactMapper.toEntities(contacts);
        contactDao.insertOrReplaceInTx(entities);
    }

    public ContactWrapper findContact(String contactId) {
        if (isDaoNull() || isEmpty()) {
            return null;
        }
        ContactWrapper wrapper = null;
        // limit(1) means that if several rows share a contactId, only the first one the query
        // returns is mapped.
        List<ContactEntity> contactEntities = contactDao.queryBuilder().where(ContactEntityDao.Properties.ContactId.eq(contactId)).limit(1).list();
        if (isNotEmpty(contactEntities)) {
            ContactEntity contactEntity = contactEntities.get(0);
            if (contactEntity != null) {
                wrapper = contactMapper.toWrapper(contactEntity);
            }
        }
        return wrapper;
    }

    public void deleteContact(String contactId) {
        if (isDaoNull() || isEmpty()) {
            return;
        }
        // Only the first row with this contactId is deleted. Orders are removed only when such a
        // contact row exists.
        List<ContactEntity> contactEntities = contactDao.queryBuilder().where(ContactEntityDao.Properties.ContactId.eq(contactId)).limit(1).list();
        if (isNotEmpty(contactEntities)) {
            ContactEntity contactEntity = contactEntities.get(0);
            if (contactEntity != null) {
                contactDao.delete(contactEntity);
                orderRepository.deleteOrders(contactId);
            }
        }
    }

    /**
     * Orders are cleared only when the contact table has rows. With an empty contact table this
     * returns before touching the order table.
     */
    public void clearAll() {
        if (isDaoNull() || isEmpty()) {
            return;
        }
        contactDao.deleteAll();
        orderRepository.clearAll();
    }

    /**
     * Never returns null. An empty list stands for no DAO, no rows or no results.
     */
    public List<ContactWrapper> listContacts() {
        List<ContactWrapper> contactWrappers = new ArrayList<>();
        if (isDaoNull() || isEmpty()) {
            return contactWrappers;
        }
        // Sorted by Id descending, so rows with ids 1, 2 and 3 come back as 3, 2, 1.
        List<ContactEntity> contactEntities = contactDao.queryBuilder().orderDesc(ContactEntityDao.Properties.Id).list();
        if (isNotEmpty(contactEntities)) {
            for (ContactEntity contactEntity : contactEntities) {
                ContactWrapper contactWrapper = contactMapper.toWrapper(contactEntity);
                contactWrappers.add(contactWrapper);
            }
        }
        return contactWrappers;
    }

    public List<ContactWrapper> queryContacts(WhereCondition condition, WhereCondition... orConditions) {
        List<ContactWrapper> contactWrappers = new ArrayList<>();
        if (isDaoNull() || isEmpty()) {
            return contactWrappers;
        }
        QueryBuilder<ContactEntity> builder = contactDao.queryBuilder();
        // greenDAO's where joins the first condition and every extra condition with AND, so a row
        // must match all of them.
        builder.where(condition, orConditions);
        List<ContactEntity> contactEntities = builder.list();
        if (isNotEmpty(contactEntities)) {
            for (ContactEntity contactEntity : contactEntities) {
                ContactWrapper contactWrapper = contactMapper.toWrapper(contactEntity);
                contactWrappers.add(contactWrapper);
            }
        }
        return contactWrappers;
    }

    public ContactEntityDao getContactDao() {
        return contactDao;
    }

    public boolean isDaoNull() {
        return contactDao == null;
    }

    /**
     * Callers check isDaoNull first, because count() on a null DAO would throw.
     */
    public boolean isEmpty() {
        long count = contactDao.count();
        return count <= 0;
    }
}
