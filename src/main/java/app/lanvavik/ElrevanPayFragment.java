/*
 * Handles paid month subscriptions. onCreate creates the pay controller and queries billing
 * purchases. Each acknowledged purchase of one of four month products is matched by developer
 * payload to months already stored on the cached contact's services; a month count is computed
 * from the product and the order id, fresh month labels are derived from the earliest stored
 * month, and a payment is started unless the contact already holds every one of those labels.
 * startPayIntent builds the PayIntentParams for direct payments and sets the static pay flow on
 * MMCPayController before paying.
 */
package app.lanvavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import com.android.billingclient.api.Purchase;
import e.l.e.a.facade.LoginSession;
import app.lib.http.client.HttpClient;
import app.braridor.CalendarUtil;
import lib.pay.billing.BillingManager;
import core.billing.PurchasesCallback;
import app.version.BaseServiceHelper;
import app.tracking.util.CalendarUtils;
import app.elrevan.data.ContactRepository;
import app.elrevan.liuyue.LiuYueHelper;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import app.elrevan.pay3.ContactPayContentBuilder;

import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.numerology.Lunar;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;

public class ElrevanPayFragment extends ElrevanPayBaseActivity {
    /**
     * Created in onCreate, recreated on demand in startPayIntent if it is null, and released in
     * onDestroy.
     */
    public MMCPayController payController;

    public final boolean hasAllMonths(String[] months) {
        Contacts.ContactsBean contactsBean = ContactManager.getInstance().loadCachedContact();
        // Returns false when there is no cached contact, no repository record for its digest, or
        // no services.
        if (contactsBean == null) {
            return false;
        }
        ElrevanContact contact = ContactRepository.getInstance().findContactWithServices(contactsBean.getContact_digest());
        if (contact == null) {
            return false;
        }
        if (contact.getServices() == null) {
            return false;
        }

        List<String> contactMonths = new ArrayList<>();
        for (Contacts.ContactsBean.ServicesBean service : contact.getServices()) {
            // Services with no extend info or an empty month do not count toward the stored
            // months.
            if (service.getExtend_info() != null && !TextUtils.isEmpty(service.getExtend_info().getMonth())) {
                contactMonths.add(service.getExtend_info().getMonth());
            }
        }

        List<String> requestMonths = new ArrayList<>();
        for (String month : months) {
            requestMonths.add(month);
        }
        // An empty months array gives true whenever the contact lookups succeed; duplicate
        // requested months need only one stored match.
        return contactMonths.containsAll(requestMonths);
    }

    public final void loadPurchases() {
        BillingManager.getInstance().queryPurchases(getActivity(), new PurchasesCallback() {
            @Override
            public void onPurchasesQueried(List<Purchase> list) {
                // A null or empty result does nothing; each purchase goes to handlePurchase in
                // turn.
                if (list != null && list.size() > 0) {
                    for (Purchase purchase : list) {
                        ElrevanPayFragment.this.handlePurchase(purchase);
                    }
                }
            }
        });
    }

    /**
     * The caller's serviceId lands in params.j, while params.d always takes the shared
     * ElrevanPayBaseActivity.serviceId. The user id fills a and b only when logged in with a
     * non-empty id.
     */
    public final void startPayIntent(Activity activity, String orderId, MMCPayController.ServiceContent content, String serviceId, String contactId, boolean autoService, boolean gmPay) {
        PayIntentParams params = new PayIntentParams();
        params.d = ElrevanPayBaseActivity.serviceId;
        params.e = orderId;
        params.f = content;
        params.j = serviceId;
        params.k_3 = contactId;
        params.l = true;
        params.m = null;
        params.r = false;
        params.s = false;
        params.t = false;
        params.z = true;
        params.u = autoService;
        if (LoginSession.getInstance().isLogin() && !TextUtils.isEmpty(LoginSession.getInstance().getUserInfo().getUserId())) {
            params.a = LoginSession.getInstance().getUserInfo().getUserId();
            params.b = LoginSession.getInstance().getUserInfo().getUserId();
        }
        // This is a static field, so the flow choice applies to every MMCPayController, not only
        // this one.
        MMCPayController.o = MMCPayController.MMCPayFlow.GMPAY;
        params.F = gmPay;
        if (payController == null) {
            payController = new MMCPayController(activity, this);
        }
        payController.goPay(params);
    }

    /**
     * Derives the months to buy from the earliest stored month, builds one elrevan_month service
     * per month carrying the payload and order id, and pays only if any of those months is still
     * missing from the contact.
     */
    public final void purchaseMonths(String developerPayload, String gmOrderId, ElrevanContact contactEntity, String productId, int months, List<String> names) {
        String minMonth = minMonth(names);
        // minMonth is read as a yyyymm string: the first four digits give the year and the next
        // two the month. A string shorter than six characters makes substring throw.
        String year = minMonth.substring(0, 4);
        String month = minMonth.substring(4, 6);

        // Day 19 of that lunar month is converted to a solar date, shifted through shiftLunarDate
        // with 2, then converted back to lunar to give the starting point for the labels.
        Calendar calendar = CalendarUtil.lunarToSolar(Integer.parseInt(year), Integer.parseInt(month), 19);
        Calendar calendar2 = CalendarUtils.shiftLunarDate(2, calendar);
        Lunar lunarTime = CalendarUtil.toLunar(calendar2);

        String[] names2 = LiuYueHelper.getMonthLabels(lunarTime, months);

        ElrevanContactDecorator contactDecorator = new ElrevanContactDecorator(contactEntity);
        List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();
        // Reads names2[0] to names2[months-1], so getMonthLabels must return at least months
        // labels.
        for (int i = 0; i < months; i++) {
            Contacts.ContactsBean.ServicesBean service = new Contacts.ContactsBean.ServicesBean();
            String name = names2[i];
            service.setService("elrevan_month");
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfo = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
            extendInfo.setMonth(name);
            extendInfo.setDeveloperPayload(developerPayload);
            extendInfo.setGmOrderId(gmOrderId);
            service.setExtend_info(extendInfo);
            services.add(service);
        }
        contactDecorator.setServices(services);
        MMCPayController.ServiceContent content = new ContactPayContentBuilder().buildContactPayContent(contactDecorator);
        // The content is built first, but nothing is paid when every derived month is already on
        // the contact.
        if (hasAllMonths(names2)) {
            return;
        }
        String debug = "Ferrin sc:" + content.a();
        // startPay is inherited and receives the shared static serviceId, not a per-call id.
        startPay(developerPayload, ElrevanPayBaseActivity.serviceId, productId, content);
    }

    public void handlePurchase(Purchase purchase) {
        // Unacknowledged purchases are skipped entirely.
        if (!purchase.isAcknowledged()) {
            return;
        }
        
        String debug = "Ferrin purchase:" + purchase.toString();
        String developerPayload = purchase.getDeveloperPayload();
        String productId = purchase.getSku();
        int purchaseState = purchase.getPurchaseState();
        String gmOrderId = purchase.getOrderId();
        // Only purchase state 0 and the four liuyuedingyue product ids continue; any other product
        // returns at once.
        if (purchaseState == 0) {
            if (!productId.equals("liuyuedingyue") && !productId.equals("liuyuedingyuethreemonth")) {
                if (!productId.equals("liuyuedingyuesixmonth") && !productId.equals("liuyuedingyueonemonth")) {
                    return;
                }
            }

            Contacts.ContactsBean contactsBean = ContactManager.getInstance().loadCachedContact();
            if (contactsBean == null) {
                return;
            }
            ElrevanContact contactEntity = ContactRepository.getInstance().findContactWithServices(contactsBean.getContact_digest());
            if (contactEntity == null) {
                return;
            }
            if (contactEntity.getServices() == null) {
                return;
            }

            List<String> names = new ArrayList<>();
            for (Contacts.ContactsBean.ServicesBean service : contactEntity.getServices()) {
                // Months are collected only from services whose stored developer payload equals
                // this purchase's payload.
                if (service.getExtend_info() != null && !TextUtils.isEmpty(service.getExtend_info().getDeveloperPayload()) && developerPayload.equals(service.getExtend_info().getDeveloperPayload())) {
                    names.add(service.getExtend_info().getMonth());
                }
            }

            if (names.isEmpty()) {
                return;
            }
            // A count of 0 stops here, so nothing is paid for that purchase.
            int months = computeMonthCount(gmOrderId, productId, names);
            if (months == 0) {
                return;
            }

            purchaseMonths(developerPayload, gmOrderId, contactEntity, productId, months, names);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The controller exists before the purchase query runs and its results are handled.
        payController = new MMCPayController(getActivity(), this);
        loadPurchases();
    }

    @Override
    public void onDestroy() {
        if (payController != null) {
            // Releases the controller, then cancels pending HTTP requests tagged with this
            // context.
            payController.t();
        }
        HttpClient.getInstance(getContext()).cancelRequests(getContext());
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (payController != null) {
            // The controller sees every result first; BaseServiceHelper also handles it when the
            // Intent carries the pay-params extra.
            payController.s(requestCode, resultCode, data);
        }
        if (data != null && data.getParcelableExtra("com_velviria_pay_intent_params") != null) {
            BaseServiceHelper.handlePayResult(resultCode, data, this);
        }
    }

    @Override
    public void launchPayment(Activity activity, String orderId, MMCPayController.ServiceContent serviceContent, String title, String subtitle, boolean autoPay) {
        // title becomes the serviceId argument and subtitle the contactId; gmPay is always false
        // on this path.
        startPayIntent(activity, orderId, serviceContent, title, subtitle, autoPay, false);
    }

    /**
     * Parses each entry as an int and returns the smallest as a string, so leading zeros are lost:
     * ["07","12"] gives "7". A non-numeric entry throws NumberFormatException, and an empty list
     * makes Collections.min throw.
     */
    public final String minMonth(List<String> names) {
        List<Integer> months = new ArrayList<>();
        for (String s : names) {
            months.add(Integer.valueOf(s));
        }
        return String.valueOf(Collections.min(months));
    }

    public final int computeMonthCount(String gmOrderId, String productId, List<String> names) {
        int months = 0;
        // Base counts are 1, 3 or 6; any other product id leaves 0, which stays 0 after the
        // multiplication below.
        if (productId.equals("liuyuedingyue") || productId.equals("liuyuedingyueonemonth")) {
            months = 1;
        } else if (productId.equals("liuyuedingyuethreemonth")) {
            months = 3;
        } else if (productId.equals("liuyuedingyuesixmonth")) {
            months = 6;
        }

        String debug = "Ferrin months:" + names;
        if (!TextUtils.isEmpty(gmOrderId)) {
            // Splits on two dots in a row. For a three-month product and order id "ABC..1", the
            // parts are "ABC" and "1", giving 3*(1+2)=9. With no ".." the count becomes 0, and a
            // non-numeric second part throws NumberFormatException.
            String[] gmOrderIdInfo = gmOrderId.split("\\.{2}");
            if (gmOrderIdInfo.length > 1) {
                months *= Integer.parseInt(gmOrderIdInfo[1]) + 2;
            } else {
                months = 0;
            }
        } else {
            // With no order id, the base count is kept unless the current lunar month is already
            // among the stored months.
            Lunar lunarTime = CalendarUtil.toLunar(Calendar.getInstance());
            int year = lunarTime.getLunarYear();
            int month = lunarTime.getLunarMonth();
            int month2 = lunarTime.getLunarMonth();
            // Lunar months above 12 are reduced by 12 before the lookup, so 14 is checked as 2.
            if (month > 12) {
                month2 = month2 - 12;
            }
            // The year is concatenated into the format pattern, and %02d pads the month to two
            // digits, so month 2 gives the year followed by "02".
            if (names.contains(String.format(year + "%02d", Integer.valueOf(month2)))) {
                months = 0;
            }
        }
        return months;
    }
}
