/*
 * Stores contact profiles and their purchased services in the local database, and turns stored
 * rows back into ElrevanContact beans. Person fields are written through contactDao and each
 * service becomes one order row through orderDao, with every row tagged with appId. Order rows are
 * tied to a contact only by the contact digest, so a contact and its orders are separate writes,
 * and deleting one does not touch the other. One fixed example contact id is shared by
 * insertExampleContact, getExampleContact and the last fallback in getPreferredContact.
 */
package app.elrevan.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velviria.talvavan.plugin.talvavan_database.dao.ContactEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import e.l.e.db.repository.OrderRepository;

import app.login.profile.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.commpent.ElreVanBaseApplication;

/**
 * 用户数据仓库
 *
 */
public class ContactRepository {

    /**
     * Created eagerly when the class loads, so ElreVanBaseApplication.getInstance() must already
     * return the application by then.
     */
    public static ContactRepository instance = new ContactRepository();

    /**
     * Both data-access fields are filled here and every other method uses them, so they are ready
     * before any call on this instance.
     */
    public ContactRepository() {
        ElreVanBaseApplication app = (ElreVanBaseApplication) ElreVanBaseApplication.getInstance();
        contactDao = e.l.e.db.repository.ContactRepository.getInstance(app);
        orderDao = OrderRepository.getInstance(app);
    }

    public static ContactRepository getInstance() {
        return instance;
    }

    /**
     * 1 when the contacts are kept in the local database, 0 when it could not be opened.
     */
    public int getMode() {
        return contactDao.isDaoNull() ? 0 : 1;
    }

    public e.l.e.db.repository.ContactRepository contactDao;
    public OrderRepository orderDao;
    /**
     * Written into every contact row and order row this class saves.
     */
    public String appId = "zwds";

    /**
     * Builds the demo contact with a fixed id and fixed person fields, marks it as an example,
     * takes the time zone from CommonUtils at call time, and returns whatever
     * contactDao.saveContact returns for it.
     */
    public long insertExampleContact() {
        ContactWrapper entity = new ContactWrapper();
        entity.setContactId("ELREVAN_EXAMPLE_CONATCT_ID");
        entity.setName("李四");
        entity.setCalendarType("solar");
        entity.setDefaultHour("yes");
        entity.setGender(1);
        entity.setIsExample(true);
        entity.setBirthday("19920619164700");
        entity.setTimeZone(CommonUtils.getTimeZoneOffsetHours());
        entity.setAppId(appId);
        return contactDao.saveContact(entity);
    }

    public long resetExampleContact() {
        // Clears the contact rows through contactDao before reinserting the example; order rows in
        // orderDao are left untouched.
        contactDao.clearAll();
        // 重新插入示例数据
        return insertExampleContact();
    }

    /**
     * ElrevanContact 内包含了服务信息
     */
    public void saveContact(ElrevanContact contact) {

        // Person fields are copied one to one from the bean, isExample is forced to false, and the
        // contact digest becomes the stored contact id.
        ContactWrapper entity = new ContactWrapper();
        entity.setContactId(contact.getContact_digest());
        entity.setCalendarType(contact.getCalendar_type());
        entity.setDefaultHour(contact.getDefault_hour());
        entity.setGender(contact.getGender());
        entity.setIsExample(false);

        entity.setName(contact.getName());
        entity.setBirthday(contact.getBirthday());
        entity.setTimeZone(contact.getTime_zone_diff());
        entity.setAppId(appId);
        contactDao.saveContact(entity);
        // Orders are written after the contact row and keyed by the same digest; the bean is
        // handed on as a Contacts.ContactsBean, so its services list must not be null.
        saveOrders(contact);
    }

    /**
     * Contacts 对象中是包含服务信息的
     */
    public void saveContacts(Contacts contacts) {
        // A null wrapper, a null list or an empty list returns without touching either store.
        if (contacts == null || contacts.getContacts() == null || contacts.getContacts().isEmpty()) {
            return;
        }
        List<ContactWrapper> list = new ArrayList<>();
        for (Contacts.ContactsBean contact : contacts.getContacts()) {
            ContactWrapper entity = new ContactWrapper();
            // Null entries are skipped, so the batch can hold fewer contacts than the input list.
            if (contact == null) {
                continue;
            } else {
                entity.setContactId(contact.getContact_digest());
            }
            entity.setCalendarType(contact.getCalendar_type());
            entity.setDefaultHour(contact.getDefault_hour());
            entity.setGender(contact.getGender());
            entity.setIsExample(false);
            entity.setName(contact.getName());
            entity.setBirthday(contact.getBirthday());
            entity.setTimeZone(contact.getTime_zone_diff());
            entity.setAppId(appId);
            list.add(entity);
            // Each contact's orders are written inside the loop, while its contact row is written
            // only in the single batch call after the loop ends.
            saveOrders(contact);
        }
        contactDao.saveContacts(list);
    }

    /**
     * Turns each service of one contact into an order row keyed by the contact digest and saves
     * them in one batch; an empty services list sends an empty batch, and a null one throws
     * NullPointerException in the for-each.
     */
    public final void saveOrders(Contacts.ContactsBean contact) {
        List<OrderWrapper> orderList = new ArrayList<>();
        for (Contacts.ContactsBean.ServicesBean service : contact.getServices()) {
            OrderWrapper orderEntity = new OrderWrapper();
            orderEntity.setContactId(contact.getContact_digest());
            // order_sn is the default order id; a non-empty developer payload below replaces it.
            orderEntity.setOrderId(service.getOrder_sn());
            orderEntity.setService(service.getService());
            if (service.getExtend_info() != null) {
                // Year and month share the one extendInfo column, and month is written second, so
                // for year "A" and month "B" only "B" is stored.
                if (!TextUtils.isEmpty(service.getExtend_info().getYear())) {
                    orderEntity.setExtendInfo(service.getExtend_info().getYear());
                }
                if (!TextUtils.isEmpty(service.getExtend_info().getMonth())) {
                    orderEntity.setExtendInfo(service.getExtend_info().getMonth());
                }
                if (!TextUtils.isEmpty(service.getExtend_info().getDeveloperPayload())) {
                    orderEntity.setOrderId(service.getExtend_info().getDeveloperPayload());
                }
                if (!TextUtils.isEmpty(service.getExtend_info().getGmOrderId())) {
                    // gmOrderId goes into the extra column, which findContactWithServices reads
                    // back only for the monthly service.
                    orderEntity.setExtra(service.getExtend_info().getGmOrderId());
                }
            }
            orderEntity.setAppId(appId);
            orderList.add(orderEntity);
        }
        orderDao.saveOrders(orderList);
    }

    /**
     * Returns null when no contact row has this id; otherwise person fields come from the contact
     * row, and a services list is attached only when order rows exist.
     */
    public ElrevanContact findContactWithServices(String contactId) {
        ContactWrapper contactEntity = contactDao.findContact(contactId);
        if (contactEntity == null) {
            return null;
        }
        ElrevanContact contactBean = new ElrevanContact();
        contactBean.setContact_digest(contactEntity.getContactId());
        contactBean.setBirthday(contactEntity.getBirthday());
        contactBean.setCalendar_type(contactEntity.getCalendarType());
        contactBean.setDefault_hour(contactEntity.getDefaultHour());
        contactBean.setGender(contactEntity.getGender());
        contactBean.setTime_zone_diff(contactEntity.getTimeZone());
        contactBean.setName(contactEntity.getName());

        // findOrders must return a non-null list, since isEmpty is called on it directly.
        List<OrderWrapper> serviceEntityList = orderDao.findOrders(contactId);
        if (!serviceEntityList.isEmpty()) {
            List<Contacts.ContactsBean.ServicesBean> servicesBeanList = new ArrayList<>();
            for (OrderWrapper servicesEntity : serviceEntityList) {
                Contacts.ContactsBean.ServicesBean service = new Contacts.ContactsBean.ServicesBean();
                service.setService(servicesEntity.getService());
                Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
                // Only two service names restore extend info: the monthly one maps extendInfo,
                // orderId and extra back to month, developerPayload and gmOrderId, and the yearly
                // one maps extendInfo to year. Any other service gets an empty ExtendInfoBean.
                // Because saveOrders keeps order_sn as the order id when there is no payload, a
                // monthly order saved without a payload comes back with its order_sn as
                // developerPayload.
                if (servicesEntity.getService().equals("elrevan_month")) {
                    extendInfoBean.setMonth(servicesEntity.getExtendInfo());
                    extendInfoBean.setDeveloperPayload(servicesEntity.getOrderId());
                    extendInfoBean.setGmOrderId(servicesEntity.getExtra());
                } else if (servicesEntity.getService().equals("elrevan_year")) {
                    extendInfoBean.setYear(servicesEntity.getExtendInfo());
                }
                service.setExtend_info(extendInfoBean);
                servicesBeanList.add(service);
            }
            contactBean.setServices(servicesBeanList);
        }

        return contactBean;
    }

    /**
     * Uses the same person-field mapping as findContactWithServices but does no order lookup, so
     * services stay unset.
     */
    public ElrevanContact findContact(String contactId) {
        ContactWrapper contactEntity = contactDao.findContact(contactId);
        if (contactEntity == null) {
            return null;
        }
        ElrevanContact contactBean = new ElrevanContact();
        contactBean.setContact_digest(contactEntity.getContactId());
        contactBean.setBirthday(contactEntity.getBirthday());
        contactBean.setCalendar_type(contactEntity.getCalendarType());
        contactBean.setDefault_hour(contactEntity.getDefaultHour());
        contactBean.setGender(contactEntity.getGender());
        contactBean.setTime_zone_diff(contactEntity.getTimeZone());
        contactBean.setName(contactEntity.getName());
        return contactBean;
    }

    /**
     * Reads the id from main_yuncheng_person_ids, then from cacheContactId, and finally falls back
     * to the example contact id. With neither key stored, it returns the example contact if that
     * row exists, and null when no row matches.
     */
    public ContactWrapper getPreferredContact(SharedPreferences sp) {
        String cacheContactId = sp.getString("main_yuncheng_person_ids", null);
        if (cacheContactId == null) {
            cacheContactId = sp.getString("cacheContactId", "ELREVAN_EXAMPLE_CONATCT_ID");
        }
        // 首先获取缓存的当前联系人
        ContactWrapper contact = contactDao.findContact(cacheContactId);
        if (contact == null) {
            return null;
        }
        return contact;
    }


    public ElrevanContact getExampleContact() {
        // Queries the entity table directly by the fixed example id rather than through
        // contactDao.findContact, and copies only person fields; services are not loaded.
        ContactEntity exampleEntity = contactDao.getContactDao().queryBuilder().where(
                ContactEntityDao.Properties.ContactId.eq("ELREVAN_EXAMPLE_CONATCT_ID")
        ).unique();
        if (exampleEntity == null) {
            return null;
        }

        ElrevanContact bean = new ElrevanContact();
        bean.setContact_digest(exampleEntity.getContactId());
        bean.setName(exampleEntity.getName());
        bean.setBirthday(exampleEntity.getBirthday());
        bean.setCalendar_type(exampleEntity.getCalendarType());
        bean.setDefault_hour(exampleEntity.getDefaultHour());
        bean.setGender(exampleEntity.getGender());
        bean.setTime_zone_diff(exampleEntity.getTimeZone());
        return bean;
    }

    /**
     * Collects one label per order for this id: the extendInfo value when it is non-empty,
     * otherwise the service name. Duplicates are dropped while first-seen order is kept, so two
     * orders with the same extendInfo give one entry. With no orders it returns an empty,
     * modifiable list.
     */
    public List<String> getServiceNames(String id) {
        List<OrderWrapper> serviceEntityList = orderDao.findOrders(id);
        List<String> serviceList = new ArrayList<>();
        if (serviceEntityList.isEmpty()) {
            return serviceList;
        }
        for (OrderWrapper serviceEntity : serviceEntityList) {
            if (TextUtils.isEmpty(serviceEntity.getExtendInfo())) {
                if (!serviceList.contains(serviceEntity.getService())) {
                    serviceList.add(serviceEntity.getService());
                }
            } else {
                if (!serviceList.contains(serviceEntity.getExtendInfo())) {
                    serviceList.add(serviceEntity.getExtendInfo());
                }
            }
        }
        return serviceList;
    }

    public void deleteContact(ElrevanContact contact) {
        // Only the contact row is deleted by digest; its order rows in orderDao stay.
        contactDao.deleteContact(contact.getContact_digest());
    }

    /**
     * Matches on name, gender, birthday, calendar type and time-zone difference together; the
     * digest and default hour are not compared, so a bean with a new digest still counts as
     * existing.
     */
    public boolean contactExists(ElrevanContact contact) {
        List<ContactWrapper> list = contactDao.queryContacts(ContactEntityDao.Properties.Name.eq(
                contact.getName()
        ), ContactEntityDao.Properties.Gender.eq(
                contact.getGender()
        ), ContactEntityDao.Properties.Birthday.eq(
                contact.getBirthday()
        ), ContactEntityDao.Properties.CalendarType.eq(
                contact.getCalendar_type()
        ), ContactEntityDao.Properties.TimeZone.eq(
                contact.getTime_zone_diff()
        ));
        return list.size() > 0;
    }

    /**
     * Uses the same five-field match as contactExists and returns the first row found, or null
     * when none matches.
     */
    public ContactWrapper findMatchingContact(ElrevanContact contact) {
        List<ContactWrapper> list = contactDao.queryContacts(ContactEntityDao.Properties.Name.eq(
                contact.getName()
        ), ContactEntityDao.Properties.Gender.eq(
                contact.getGender()
        ), ContactEntityDao.Properties.Birthday.eq(
                contact.getBirthday()
        ), ContactEntityDao.Properties.CalendarType.eq(
                contact.getCalendar_type()
        ), ContactEntityDao.Properties.TimeZone.eq(
                contact.getTime_zone_diff()
        ));
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Maps every row from listContacts to a bean with person fields only; services are not loaded.
     */
    public List<ElrevanContact> getAllContacts() {
        List<ContactWrapper> contactEntities = contactDao.listContacts();
        List<ElrevanContact> contactBeans = new ArrayList<>();
        for (ContactWrapper contactEntity : contactEntities) {
            ElrevanContact contactBean = new ElrevanContact();
            contactBean.setContact_digest(contactEntity.getContactId());
            contactBean.setBirthday(contactEntity.getBirthday());
            contactBean.setCalendar_type(contactEntity.getCalendarType());
            contactBean.setDefault_hour(contactEntity.getDefaultHour());
            contactBean.setGender(contactEntity.getGender());
            contactBean.setTime_zone_diff(contactEntity.getTimeZone());
            contactBean.setName(contactEntity.getName());
            contactBeans.add(contactBean);
        }
        return contactBeans;
    }


}
