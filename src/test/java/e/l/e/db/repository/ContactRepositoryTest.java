/*
 * Checks ContactRepository and OrderRepository together on a new database for each test. The
 * @Before method nulls the DatabaseManager and both repository singletons, so getInstance builds
 * new ones on this test's application context. The test saves two contacts and three orders, two
 * of them for the first contact, and reads that contact back field by field. It then deletes the
 * contact and checks that its orders went with it, while the other contact and its order remain.
 */
package e.l.e.db.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import e.l.e.db.session.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class ContactRepositoryTest {

    Context context;

    @Before
    public void freshDatabase() {
        // All three singletons must be reset; a leftover one would keep using the previous test's
        // database.
        DatabaseManager.instance = null;
        ContactRepository.instance = null;
        OrderRepository.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Everything except id and name is fixed, so the calendar type and time zone read back later
     * are compared against these values.
     */
    static ContactWrapper contact(String id, String name) {
        ContactWrapper contact = new ContactWrapper();
        contact.setContactId(id);
        contact.setName(name);
        contact.setGender(1);
        contact.setBirthday("19900101083000");
        contact.setCalendarType("lunar");
        contact.setDefaultHour("yes");
        contact.setTimeZone(8);
        return contact;
    }

    /**
     * The order id is the service name plus "-sn", so each service used in a test gets its own id.
     */
    static OrderWrapper order(String contactId, String service) {
        OrderWrapper order = new OrderWrapper();
        order.setContactId(contactId);
        order.setOrderId(service + "-sn");
        order.setService(service);
        return order;
    }

    @Test
    public void savedContactIsFoundAndDeletingItRemovesItsOrders() {
        ContactRepository contacts = ContactRepository.getInstance(context);
        OrderRepository orders = OrderRepository.getInstance(context);
        contacts.saveContacts(Arrays.asList(contact("a", "张三"), contact("b", "李四")));
        orders.saveOrders(Arrays.asList(order("a", "elrevan_year"), order("a", "elrevan_month"), order("b", "master")));

        ContactWrapper found = contacts.findContact("a");
        assertEquals("张三", found.getName());
        assertEquals("lunar", found.getCalendarType());
        assertEquals(8, found.getTimeZone());
        // Two of the three saved orders belong to contact a.
        assertEquals(2, orders.findOrders("a").size());

        // Deleting the contact is expected to cascade to its orders, as the empty result below
        // confirms.
        contacts.deleteContact("a");

        assertNull(contacts.findContact("a"));
        assertTrue(orders.findOrders("a").isEmpty());
        assertEquals(1, orders.findOrders("b").size());
        // Only contact b is left, so it is the first in the list.
        assertEquals("b", contacts.listContacts().get(0).getContactId());
    }
}
