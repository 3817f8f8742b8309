/*
 * Checks that the contact made current through ContactManager is read back from storage with its
 * services and extend info. It also checks that, with nothing stored, the example contact becomes
 * current and is saved. Each test resets the database, repository and manager singletons so state
 * starts empty.
 */
package app.elrevan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import app.elrevan.data.ContactRepository;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    @Before
    public void freshDatabase() {
        DatabaseManager.instance = null;
        // Two repositories share the ContactRepository name: the database one is cleared so it is
        // rebuilt, while the app one is replaced by a new instance directly.
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ContactManager.instance = null;
    }

    @Test
    public void theContactMadeCurrentComesBackWithItsServices() {
        ElrevanContact contact = ElrevanContact.newElrevanContact("王五", 0, "19880808120000", "lunar", "yes", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        contact.setContact_digest("digest-1");
        Contacts.ContactsBean.ServicesBean month = new Contacts.ContactsBean.ServicesBean();
        month.setService("elrevan_month");
        month.setOrder_sn("sn-1");
        Contacts.ContactsBean.ServicesBean.ExtendInfoBean info = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
        info.setMonth("202405");
        month.setExtend_info(info);
        Contacts.ContactsBean.ServicesBean year = new Contacts.ContactsBean.ServicesBean();
        year.setService("elrevan_year");
        Contacts.ContactsBean.ServicesBean.ExtendInfoBean yearInfo = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
        yearInfo.setYear("2025");
        year.setExtend_info(yearInfo);
        contact.setServices(java.util.Arrays.asList(month, year));
        // Saving first puts the contact in the database, so the reload below can find it.
        ContactRepository.getInstance().saveContact(contact);

        ContactManager.getInstance().setContact(contact);
        // Dropping the manager forces loadCachedContact to read storage rather than return the
        // object just set.
        ContactManager.instance = null;
        ElrevanContact current = ContactManager.getInstance().loadCachedContact();

        assertEquals("digest-1", current.getContact_digest());
        assertEquals("王五", current.getName());
        assertEquals("202405", current.getServices().get(0).getExtend_info().getMonth());
        // The order number set on the month service comes back as its extend info's developer
        // payload.
        assertEquals("sn-1", current.getServices().get(0).getExtend_info().getDeveloperPayload());
        // Services come back in the order saved: month at 0, year at 1.
        assertEquals("2025", current.getServices().get(1).getExtend_info().getYear());
    }

    @Test
    public void withoutAStoredContactTheExampleContactIsCurrent() {
        ElrevanContact current = ContactManager.getInstance().loadCachedContact();

        // An empty store gives the example contact, and that contact is also written, so the store
        // then holds exactly one.
        assertTrue(current.isExample());
        assertEquals("19920619164700", current.getBirthday());
        assertEquals(1, ContactRepository.getInstance().getAllContacts().size());
    }
}
