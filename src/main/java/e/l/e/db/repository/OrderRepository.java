/*
 * Reads, writes and deletes order rows through a greenDAO order DAO, keyed by the contactId they
 * belong to, and converts them with an OrderMapper. ContactRepository calls deleteOrders and
 * clearAll so that order rows follow contact deletions. As with contacts, every method first
 * checks that the DAO exists and, for reads and deletes, that the table has rows.
 */
package e.l.e.db.repository;

import android.app.Activity;
import android.content.Context;

import com.velviria.talvavan.plugin.talvavan_database.dao.OrderEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import java.util.ArrayList;
import java.util.List;

import e.l.e.db.session.DatabaseManager;
import app.common.core.db.plugin.convert.mapper.OrderMapper;

public class OrderRepository extends ListGuardRepository {

    public static volatile OrderRepository instance;
    public OrderEntityDao orderDao;
    public OrderMapper orderMapper;

    /**
     * Uses the application context for the same reason as ContactRepository, because the singleton
     * outlives any Activity.
     */
    public OrderRepository(Context context) {
        Context applicationContext = context;
        if (applicationContext instanceof Activity) {
            applicationContext = ((Activity) applicationContext).getApplicationContext();
        }
        orderDao = DatabaseManager.getInstance(applicationContext).getSession().getOrderDao();
        orderMapper = new OrderMapper();
    }

    /**
     * Double-checked locking on the class with a volatile field. The context is only used by the
     * first call.
     */
    public static OrderRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderRepository.class) {
                if (instance == null) {
                    instance = new OrderRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * One transaction for the whole list. insertOrReplace overwrites rows whose key already
     * exists.
     */
    public void saveOrders(List<OrderWrapper> orders) {
        if (isDaoNull() || orders == null || orders.isEmpty()) {
            return;
        }
        List<OrderEntity> entities = orderMapper.toEntities(orders);
        orderDao.insertOrReplaceInTx(entities);
    }

    public List<OrderWrapper> findOrders(String contactId) {
        List<OrderWrapper> orderWrappers = new ArrayList<>();
        if (isDaoNull() || isEmpty()) {
            return orderWrappers;
        }
        // Returns every order for the contact, in no explicit order because the query has no sort.
        List<OrderEntity> list = orderDao.queryBuilder().where(OrderEntityDao.Properties.ContactId.eq(contactId)).list();
        if (isNotEmpty(list)) {
            for (OrderEntity entity : list) {
                OrderWrapper wrapper = orderMapper.toWrapper(entity);
                orderWrappers.add(wrapper);
            }
        }
        return orderWrappers;
    }

    public void deleteOrders(String contactId) {
        if (isDaoNull() || isEmpty()) {
            return;
        }
        List<OrderEntity> list = orderDao.queryBuilder().where(OrderEntityDao.Properties.ContactId.eq(contactId)).list();
        if (isNotEmpty(list)) {
            // Deletes all matching rows in one transaction, not just the first.
            orderDao.deleteInTx(list);
        }
    }

    public void clearAll() {
        if (isDaoNull() || isEmpty()) {
            return;
        }
        orderDao.deleteAll();
    }

    public boolean isDaoNull() {
        return orderDao == null;
    }

    /**
     * Called only after isDaoNull, because count() on a null DAO would throw.
     */
    public boolean isEmpty() {
        long count = orderDao.count();
        return count <= 0;
    }
}
