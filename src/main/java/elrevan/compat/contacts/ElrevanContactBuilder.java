/*
 * Turns locally stored persons and their orders into a JSON contact list. buildContactsJson loads
 * every person, and buildContact turns each one into a contact record with formatted birth data
 * and finds its orders by fingerprint. Each order's stored JSON is parsed and passed to
 * buildAllServices. That method joins three independent lists: yearly entries from
 * buildYearServices, product entries from buildPaycodeServices and monthly entries from
 * buildMonthServices, each carrying the order number. The class holds no state, so every call
 * rereads the person and order stores.
 */
package elrevan.compat.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.talvavan.elrevan.lib.system.bean.ElrevanCompatSCBean;

import com.google.gson.Gson;
import app.login.profile.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.braridor.CalendarUtil;
import oms.mmc.numerology.Lunar;
import app.order.db.OrderMapStore;
import app.person.PersonSyncer;
import app.elrevan.liuyue.LiuYueHelper;

import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContacts;
import oms.mmc.order.OrderMap;
import oms.mmc.user.PersonMap;

/**
 * 紫微联系人构建控制器
 */
public class ElrevanContactBuilder {

    /**
     * Maps substrings of the paycode to service entries, at most one per kind, in the fixed order
     * marriage, cause, fortune, health, master; each entry gets the bean's order number and an
     * empty extend info. The paycode must be non-null because contains is called on it, and a
     * paycode matching none of the substrings yields an empty list.
     */
    public final List<Contacts.ContactsBean.ServicesBean> buildPaycodeServices(ElrevanCompatSCBean compat) {
        List<Contacts.ContactsBean.ServicesBean> result = new ArrayList<>();

        //商品服务
        String paycode = compat.getPaycode();

        // The combined package is detected by substring and replaced with a string holding all
        // five service substrings, so a paycode of "whole_life_and_2016" produces five entries:
        // marriage, cause, fortune, health and master.
        if (compat.getPaycode().contains("whole_life_and_2016")) { //多服务处理 综合套餐
            paycode = "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan";
        }

        //婚姻
        if (paycode.contains("hunyinganqingqing")) {
            Contacts.ContactsBean.ServicesBean serviceItem = new Contacts.ContactsBean.ServicesBean();
            serviceItem.setOrder_sn(compat.getOrdersn());
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
            serviceItem.setExtend_info(extendInfoBean);
            serviceItem.setService("marriage");
            result.add(serviceItem);
        }

        // Each block tests its substring independently, so one paycode can match several blocks.
        if (paycode.contains("shiyefazhan")) {
            Contacts.ContactsBean.ServicesBean serviceItem = new Contacts.ContactsBean.ServicesBean();
            serviceItem.setOrder_sn(compat.getOrdersn());
            serviceItem.setService("cause");
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
            serviceItem.setExtend_info(extendInfoBean);
            result.add(serviceItem);
        }

        //财运
        if (paycode.contains("caiyunzhuangkuang")) {
            Contacts.ContactsBean.ServicesBean serviceItem = new Contacts.ContactsBean.ServicesBean();
            serviceItem.setOrder_sn(compat.getOrdersn());
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();

            serviceItem.setExtend_info(extendInfoBean);
            serviceItem.setService("fortune");
            result.add(serviceItem);
        }

        //健康
        if (paycode.contains("jiankangzhuyi")) {
            Contacts.ContactsBean.ServicesBean serviceItem = new Contacts.ContactsBean.ServicesBean();
            serviceItem.setOrder_sn(compat.getOrdersn());
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();

            serviceItem.setExtend_info(extendInfoBean);
            serviceItem.setService("health");
            result.add(serviceItem);
        }


        //解惑
        if (paycode.contains("dadaishizengyan")) {
            Contacts.ContactsBean.ServicesBean serviceItem = new Contacts.ContactsBean.ServicesBean();
            serviceItem.setOrder_sn(compat.getOrdersn());
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();

            serviceItem.setExtend_info(extendInfoBean);
            serviceItem.setService("master");
            result.add(serviceItem);
        }
        return result;
    }


    /**
     * 流月服务处理,月度服务处理为单独一类,与其他不用放到一个服务里
     *
     * @param compat compat
     * @param orderSn orderSn
     * @return 服务
     */
    public final List<Contacts.ContactsBean.ServicesBean> buildMonthServices(ElrevanCompatSCBean compat, String orderSn) {
        // Stays null, not empty, when either pay time is missing; buildAllServices checks for null
        // before adding.
        List<Contacts.ContactsBean.ServicesBean> result = null;
        if (compat.getLiuyue_pay_time1() != null && compat.getLiuyue_pay_time2() != null) {
            result = new ArrayList<>();

            final long payTime1 = compat.getLiuyue_pay_time1();
            final long payTime2 = compat.getLiuyue_pay_time2();

            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(payTime1);
            final Lunar lunar = CalendarUtil.toLunar(ca);

            // The lunar date of the first pay time and the month count between the two pay times
            // go to LiuYueHelper, which supplies the labels.
            final int months = LiuYueHelper.monthsBetween(payTime1, payTime2);

            // One entry per returned label, each tagged with that month and with the caller's
            // orderSn as developer payload, kept apart from the product entries.
            final String[] monthList = LiuYueHelper.getMonthLabels(lunar, months);
            for (String month : monthList) {
                Contacts.ContactsBean.ServicesBean serviceItem = new Contacts.ContactsBean.ServicesBean();
                serviceItem.setOrder_sn(compat.getOrdersn());
                serviceItem.setService("elrevan_month");
                Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
                extendInfoBean.setMonth(month);
                extendInfoBean.setDeveloperPayload(orderSn);
                serviceItem.setExtend_info(extendInfoBean);
                result.add(serviceItem);
            }
        }
        return result;
    }

    /**
     * The result lists yearly, then product, then monthly entries; null or empty partial lists add
     * nothing. With paycode "whole_life_and_2016", no stored year list and no pay times, this
     * gives one yearly entry for 2016 followed by the five product entries.
     */
    public List<Contacts.ContactsBean.ServicesBean> buildAllServices(ElrevanCompatSCBean compat, String orderSn) {
        List<Contacts.ContactsBean.ServicesBean> result = new ArrayList<>();

        //年度服务处理
        List<Contacts.ContactsBean.ServicesBean> serviceList1 = buildYearServices(compat);
        if (serviceList1 != null && serviceList1.size() > 0) {
            result.addAll(serviceList1);
        }
        //商品服务处理
        List<Contacts.ContactsBean.ServicesBean> serviceList2 = buildPaycodeServices(compat);
        if (serviceList2 != null && serviceList2.size() > 0) {
            result.addAll(serviceList2);
        }
        //月服务处理
        List<Contacts.ContactsBean.ServicesBean> serviceList3 = buildMonthServices(compat, orderSn);
        if (serviceList3 != null && serviceList3.size() > 0) {
            result.addAll(serviceList3);
        }
        return result;
    }

    /**
     * One "elrevan_year" entry per year, with the year stored as a decimal string.
     */
    public final List<Contacts.ContactsBean.ServicesBean> buildYearServices(ElrevanCompatSCBean compat) {
        List<Contacts.ContactsBean.ServicesBean> result = new ArrayList<>();
        //流年服务
        List<Integer> yearList = compat.getElrevan_liunian_buy_year();
        // A non-empty year list in the bean is used as it is and the paycode is not consulted;
        // only when the list is null or empty are years derived from the paycode.
        if (yearList == null || yearList.size() == 0) {
            yearList = new ArrayList<>();
            // These tests use equals, not contains, and one code may add two years:
            // "liunianyuncheng2014_2015" adds 2014 and 2015, while an unlisted paycode adds none
            // and so yields no yearly entries.
            if (compat.getPaycode().equals("liunianyuncheng") || compat.getPaycode().equals("liunianyuncheng2013_2014")) {
                yearList.add(2013);
            }
            if (compat.getPaycode().equals("liunianyuncheng2013_2014") || compat.getPaycode().equals("liunianyuncheng_2014") || compat.getPaycode().equals("liunianyuncheng2014_2015")) {
                yearList.add(2014);
            }
            if (compat.getPaycode().equals("liunian_detail_2015") || compat.getPaycode().equals("liunianyuncheng2014_2015") || compat.getPaycode().equals("liunianyuncheng2015_2016")) {
                yearList.add(2015);
            }
            if (compat.getPaycode().equals("liunianyuncheng2015_2016") || compat.getPaycode().equals("liunian_detail_2016") || compat.getPaycode().equals("liunianyuncheng_2016") || compat.getPaycode().equals("whole_life_and_2016") || compat.getPaycode().equals("liunianyuncheng2016_2017")) {
                yearList.add(2016);
            }
            if (compat.getPaycode().equals("liunian_detail_2017") || compat.getPaycode().equals("liunianyuncheng_2017") || compat.getPaycode().equals("liunianyuncheng2016_2017")) {
                yearList.add(2017);
            }
        }

        if (yearList.size() > 0) {
            for (Integer year : yearList) {
                Contacts.ContactsBean.ServicesBean serviceItem = new Contacts.ContactsBean.ServicesBean();
                serviceItem.setOrder_sn(compat.getOrdersn());
                serviceItem.setService("elrevan_year");
                Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
                extendInfoBean.setYear(String.valueOf(year));
                serviceItem.setExtend_info(extendInfoBean);
                result.add(serviceItem);
            }
        }
        return result;
    }

    /**
     * Builds one contact from the person's profile plus every service found in orders that share
     * the person's second fingerprint.
     */
    public final ElrevanContact buildContact(Context context, PersonMap personMap) {
        //姓名
        String name = personMap.getName();
        //性别
        int gender = personMap.getGender();
        //出生公历日期
        Calendar calendar = personMap.getCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // format accepts the millisecond value as a Number and renders it in the device's default
        // time zone; the zone offset is set separately below.
        String birthday = dateFormat.format(calendar.getTimeInMillis());

        //是否为未知时辰
        String defaultHour = personMap.getBoolean("isUnknownTime") ? "no" : "yes";
        //出生日期类型 阳历阴历
        String calendarType = "lunar";
        // Type 0 is sent as solar, any other type as lunar.
        if (personMap.getType() == 0) {
            calendarType = "solar";
        }

        ElrevanContact elrevanContact = new ElrevanContact();
        elrevanContact.setName(name);
        elrevanContact.setGender(gender);
        elrevanContact.setBirthday(birthday);
        elrevanContact.setCalendar_type(calendarType);
        // default_hour is "no" when the person's unknown-time flag is set and "yes" otherwise, the
        // inverse of the flag.
        elrevanContact.setDefault_hour(defaultHour);

        //时区
        elrevanContact.setTime_zone_diff(CommonUtils.getTimeZoneOffsetHours());

        List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();

        //根据FP2,到订单表中查询相应的服务
        List<OrderMap> orders = OrderMapStore.queryByOrderFp(context, personMap.getFingerPrint2());
        for (OrderMap orderMap : orders) {
            // Every order's stored content is parsed, including orders the order-number check
            // below then skips.
            ElrevanCompatSCBean compat = new Gson().fromJson(orderMap.getString("content"), ElrevanCompatSCBean.class);
            String orderLog = "Tracer orderMap:" + orderMap.toString();
            String compatLog = "Tracer compatSC:" + compat.toString();
            // An order with a null or empty order number contributes no services.
            if (!TextUtils.isEmpty(orderMap.getString("ordersn"))) {//没有订单号的订单则过滤掉

                //给当前对象的paycode绑定上订单的paycode
                compat.setPaycode(orderMap.getString("paycode"));
                // The row's order number is also passed as orderSn, so monthly entries carry it as
                // their payload.
                compat.setOrdersn(orderMap.getString("ordersn"));
                List<Contacts.ContactsBean.ServicesBean> serviceList = buildAllServices(compat, orderMap.getString("ordersn"));
                for (Contacts.ContactsBean.ServicesBean serviceItem : serviceList) {
                    services.add(serviceItem);
                }
            }
        }

        // A person without matching orders still gets a contact, with an empty service list.
        elrevanContact.setServices(services);
        return elrevanContact;
    }

    /**
     * One contact per stored person, in the order loadPersons returns them.
     */
    public String buildContactsJson(Context context) {
        List<PersonMap> personMaps = PersonSyncer.loadPersons(context);
        List<ElrevanContact> elrevanContactList = new ArrayList<>();
        for (PersonMap personMap : personMaps) {
            ElrevanContact elrevanContact = buildContact(context, personMap);
            elrevanContactList.add(elrevanContact);
        }
        ElrevanContacts elrevanContacts = new ElrevanContacts();
        elrevanContacts.setContacts(elrevanContactList);
        // No stored persons gives null rather than an empty contact list.
        if (elrevanContacts.getContacts().size() == 0) {
            return null;
        }
        Gson gson = new Gson();
        String contactLog = "Tracer contact:" + gson.toJson(elrevanContacts);
        return gson.toJson(elrevanContacts);
    }

}
