/*
 * Turns auto-renewing subscription purchases from the billing client into monthly service records
 * for the cached contact, and starts a pay flow for months the contact does not have yet.
 * queryPurchases fills productsByCode from purchased items and then passes every purchase to
 * handlePurchase, so the map must be filled before any lookup by payload can succeed.
 * handlePurchase fetches the server time asynchronously, tags the order id with a renewal count,
 * collects the months already recorded for this order and works out how many months to add.
 * submitMonthlyServices then builds one service per month and hands the result to the listener,
 * unless every month is already present.
 */
package app.elrevan.pay2;

import android.app.Activity;
import android.text.TextUtils;

import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import com.android.billingclient.api.Purchase;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.braridor.CalendarUtil;
import app.elrevan.liuyue.LiuYueHelper;
import app.tracking.util.CalendarUtils;
import lib.pay.billing.BillingManager;
import core.billing.PurchasesCallback;
import app.rx.LifecycleBinder;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay3.ContactPayContentBuilder;
import app.elrevan.data.ContactRepository;
import elrevan.api.ElrevanApi;

import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts.ContactsBean.ServicesBean;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.numerology.Lunar;
import oms.mmc.pay.MMCPayController;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {

    /**
     * Product ids for the subscription plans; in both resolveTimeCount and appendDuration the
     * first two count as one month, and the others count as three and six.
     */
    private static final String PRODUCT_ELREVAN_LIUYUE = "liuyuedingyue";
    private static final String PRODUCT_ELREVAN_ONE_MONTH = "liuyuedingyueonemonth";
    private static final String PRODUCT_ELREVAN_THREE_MONTH = "liuyuedingyuethreemonth";
    private static final String PRODUCT_ELREVAN_SIX_MONTH = "liuyuedingyuesixmonth";

    public Activity activity;
    /**
     * Target of the startPay call in submitMonthlyServices.
     */
    public ElrevanPayBaseActivity listener;

    // Product id -> purchase data, for purchases in the purchased state
    public Map<String, String> productsByCode = new HashMap<>();

    /**
     * Called on the main thread with the server time in milliseconds.
     */
    public interface TimestampCallback {
        void onTimestamp(long timestamp);
    }

    public PurchaseManager(Activity activity, ElrevanPayBaseActivity listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Registers this manager with the API client.
     */
    public void register() {
        ElrevanApi.getInstance().register(this);
    }

    /**
     * Query active purchases and process them
     */
    public void queryPurchases(Activity activity) {
        BillingManager.getInstance().queryPurchases(activity, new PurchasesCallback() {
            @Override
            public void onPurchasesQueried(List<Purchase> purchases) {
                // A null or empty result returns early and leaves the previous productsByCode
                // contents in place.
                if ((purchases == null) || (purchases.size() <= 0)) return;
                // Rebuild product mapping
                productsByCode.clear();
                // Only purchases in state 1 enter the map; when a product id repeats, the payload
                // of the last such purchase is kept.
                for (Purchase p : purchases) {
                    if ((p != null) && (p.getPurchaseState() == 1))
                        productsByCode.put(p.getSku(), p.getDeveloperPayload());
                }
                // Process each purchase
                for (Purchase p : purchases) {
                    // Every purchase is passed on, purchased or not; handlePurchase itself filters
                    // by auto-renewal, payload lookup and state.
                    handlePurchase(p);
                }
            }
        });
    }

    /**
     * Find the earliest month in the list
     */
    public final String findUnlockedValue(List<String> values) {
        // Parses each entry as an integer and returns the smallest, e.g. ["202405", "202403"]
        // gives "202403"; an empty list makes Collections.min throw, and a non-numeric entry makes
        // Integer.valueOf throw.
        List<Integer> unlocks = new ArrayList<>();
        for (String v : values) unlocks.add(Integer.valueOf(v));
        return String.valueOf(Collections.min(unlocks));
    }

    /**
     * Count how many months to unlock based on product type
     */
    public final int resolveTimeCount(String extendInfo, String productValue, List<String> product_elrevan_month) {
        // Plan length in months: 1, 3 or 6, and 0 for any other product, which makes every later
        // return 0.
        int monthCount = 0;
        if (productValue.equals(PRODUCT_ELREVAN_LIUYUE) || productValue.equals(PRODUCT_ELREVAN_ONE_MONTH))
            monthCount = 1;
        else if (productValue.equals(PRODUCT_ELREVAN_THREE_MONTH))
            monthCount = 3;
        else if (productValue.equals(PRODUCT_ELREVAN_SIX_MONTH))
            monthCount = 6;
        String log = "Robin months:" + product_elrevan_month;
        // With no extend info, the current lunar year and month are formatted as year plus
        // two-digit month, e.g. 2024 and 3 give "202403". The full plan length is returned only if
        // that month is not already in the list.
        if (TextUtils.isEmpty(extendInfo)) {
            Lunar lunar = CalendarUtil.toLunar(Calendar.getInstance());
            int year = lunar.getLunarYear();
            int month = lunar.getLunarMonth();
            int day = lunar.getLunarMonth();
            if (month > 12) month = day - 12;
            if (!product_elrevan_month.contains(String.format(year + "%02d", month)))
                return monthCount;
            return 0;
        }
        // Otherwise the text after the first ".." is the renewal index; e.g. "abc..0" on the
        // three-month plan gives (0 + 2) * 3 = 6. An id without ".." gives 0, and a non-numeric
        // suffix makes parseInt throw.
        String[] split = extendInfo.split("\\.{2}");
        if (split.length > 1)
            return (Integer.parseInt(split[1]) + 2) * monthCount;
        return 0;
    }

    /**
     * Append duration suffix based on subscription period
     */
    public final String appendDuration(Map.Entry<String, String> entry, String orderId, long startTime, long currentTime) {
        // An id that already carries a ".." suffix is returned unchanged, so applying this twice
        // adds nothing.
        if (orderId.contains("..")) return orderId;
        int months = 0;
        switch (entry.getKey()) {
            case PRODUCT_ELREVAN_LIUYUE:
            case PRODUCT_ELREVAN_ONE_MONTH:
                months = 1; break;
            case PRODUCT_ELREVAN_THREE_MONTH:
                months = 3; break;
            case PRODUCT_ELREVAN_SIX_MONTH:
                months = 6; break;
            default:
                months = 0;
        }
        long timeDiff = currentTime - startTime;
        // One plan period, with each month counted as 30 days, in milliseconds; the long literals
        // keep the product out of int range.
        long period = months * 30L * 24 * 60 * 60 * 1000L;
        // Whole periods elapsed since purchase; e.g. the three-month plan (90 days) gives 1 after
        // 100 days and 2 after 200 days. Before 90 days, or for an unknown product, it gives 0.
        long extra = (period > 0 && timeDiff >= period) ? (timeDiff / period) : 0L;
        String log = "Robin nowTime:" + currentTime + ",payTime:" + startTime + ",timeDifference:" + timeDiff;
        // The suffix is the elapsed count minus one, so 1 period gives "id..0" and 2 give "id..1";
        // with none elapsed the id comes back bare.
        return (extra > 0) ? (orderId + ".." + (extra - 1)) : orderId;
    }

    /**
     * Get latest server timestamp
     */
    public final void fetchServerTime(TimestampCallback callback) {
        // The request runs on an io thread and its result arrives on the main thread; the
        // subscription is bound to the activity and ends at the lifecycle event passed to
        // bindUntilEvent.
        ElrevanApi.getInstance().fetchServerTimestamp(this)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleBinder.with(activity).bindUntilEvent(8))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        String log = "Robin result:" + s;
                        try {
                            JSONObject json = new JSONObject(s);
                            // The response gives seconds in "timestamp"; multiplying by 1000L
                            // yields milliseconds as a long, the same unit as
                            // Purchase.getPurchaseTime.
                            long timestamp = json.getInt("timestamp") * 1000L;
                            callback.onTimestamp(timestamp);
                        } catch (JSONException e) {
                            // A malformed response is only printed and the callback is not called,
                            // so handlePurchase stops for that purchase.
                            e.printStackTrace();
                        }
                    }

                    // A failed request is ignored as well, so no callback follows.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Handle a single purchase
     */
    public void handlePurchase(final Purchase purchase) {
        String log = "Robin purchase:" + purchase.toString();
        // Only auto-renewing purchases go further.
        if (!purchase.isAutoRenewing()) return;
        String payload = purchase.getDeveloperPayload();
        // Looks up the map entry whose stored payload equals this purchase's payload; this is null
        // unless queryPurchases already stored a purchased item with that payload.
        final Map.Entry<String, String> entry = findEntryByValue(payload);
        if (entry == null) return;
        // These details are read before the server-time request and used inside its callback.
        final long startTime = purchase.getPurchaseTime();
        final String productId = purchase.getSku();
        final int state = purchase.getPurchaseState();
        fetchServerTime(new TimestampCallback() {
            @Override
            public void onTimestamp(long nowTime) {
                String original = purchase.getOrderId();
                // The renewal-tagged order id; it serves as the extend info for resolveTimeCount
                // and is stored on each new service.
                final String gmOrderId = appendDuration(entry, original, startTime, nowTime);
                String orderLog = "Robin gmOrderId:" + gmOrderId;
                // State 1 is the purchased state, the same test used when filling productsByCode.
                if (state == 1) {
                    if (productId.equals(PRODUCT_ELREVAN_LIUYUE)
                            || productId.equals(PRODUCT_ELREVAN_THREE_MONTH)
                            || productId.equals(PRODUCT_ELREVAN_SIX_MONTH)
                            || productId.equals(PRODUCT_ELREVAN_ONE_MONTH)) {
                        // Each lookup below returns quietly when data is missing: no cached
                        // contact, no repository match, or no services list.
                        Contacts.ContactsBean cached = ContactManager.getInstance().loadCachedContact();
                        if (cached == null) return;
                        ElrevanContact contact = ContactRepository.getInstance().findContactWithServices(cached.getContact_digest());
                        if (contact == null) return;
                        List<ServicesBean> services = contact.getServices();
                        if (services == null) return;

                        // The "orderId" field of the JSON payload; an empty or unparsable payload
                        // leaves it empty, and then no service can match below.
                        String developerPayload = "";
                        if (!TextUtils.isEmpty(payload)) {
                            try {
                                JSONObject json = new JSONObject(payload);
                                developerPayload = json.optString("orderId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        List<String> monthList = new ArrayList<>();
                        // Collects the months of existing services whose stored payload equals
                        // that order id; services without extend info or payload are skipped.
                        for (ServicesBean s : services) {
                            if (s.getExtend_info() == null) continue;
                            if (TextUtils.isEmpty(s.getExtend_info().getDeveloperPayload())) continue;
                            if (!developerPayload.equals(s.getExtend_info().getDeveloperPayload()))
                                continue;
                            monthList.add(s.getExtend_info().getMonth());
                        }
                        // Nothing is added unless this order already has at least one month
                        // recorded.
                        if (monthList.isEmpty()) return;
                        final int monthCount = resolveTimeCount(gmOrderId, productId, monthList);
                        // Zero comes, for example, from an unknown product or an order id without
                        // a renewal suffix.
                        if (monthCount == 0) return;
                        submitMonthlyServices(payload, gmOrderId, contact, productId, monthCount, monthList);
                    }
                }
            }
        });
    }

    // Builds the monthly services for the order and hands them to the listener's pay flow,
    // unless the contact already has all of these months
    public final void submitMonthlyServices(String payload, String gmOrderId, ElrevanContact contact, String productValue, int monthCount, List<String> monthList) {
        // The earliest recorded month, in yyyyMM form, is the base; e.g. "202403" splits into year
        // 2024 and month 3, and a value shorter than six characters makes substring throw.
        String unlockedValue = findUnlockedValue(monthList);
        String year = unlockedValue.substring(0, 4);
        String month = unlockedValue.substring(4, 6);
        int startYear = Integer.parseInt(year);
        int startMonth = Integer.parseInt(month);
        // Converts day 19 of that lunar month to a solar date, shifts it, and converts it back to
        // lunar as the start for the month labels.
        Lunar lunar = CalendarUtil.toLunar(CalendarUtils.shiftLunarDate(2, CalendarUtil.lunarToSolar(startYear, startMonth, 19)));
        // getMonthLabels must return at least monthCount labels, because the loop indexes them
        // from 0 to monthCount - 1.
        String[] monthStrings = LiuYueHelper.getMonthLabels(lunar, monthCount);
        ElrevanContactDecorator decorator = new ElrevanContactDecorator(contact);
        List<ServicesBean> servicesList = new ArrayList<>();
        // One service per month, each carrying the raw payload and the renewal-tagged order id.
        for (int i = 0; i < monthCount; i++) {
            ServicesBean service = new ServicesBean();
            String monthValue = monthStrings[i];
            service.setService("elrevan_month");
            ServicesBean.ExtendInfoBean extend = new ServicesBean.ExtendInfoBean();
            extend.setMonth(monthValue);
            extend.setDeveloperPayload(payload);
            extend.setGmOrderId(gmOrderId);
            service.setExtend_info(extend);
            servicesList.add(service);
        }
        decorator.setServices(servicesList);
        ContactPayContentBuilder builder = new ContactPayContentBuilder();
        MMCPayController.ServiceContent serviceContent = builder.buildContactPayContent(decorator);
        // The content is built first, but nothing is sent when the contact, reloaded from the
        // repository, already holds every label.
        if (hasAllMonths(monthStrings)) return;
        String log = "Robin sc:" + serviceContent.a();
        listener.startPay(payload, ElrevanPayBaseActivity.serviceId, productValue, serviceContent);
    }

    /**
     * Check if contact already has all requested months
     */
    public final boolean hasAllMonths(String[] months) {
        // Reads the contact again from the cache and the repository instead of using the caller's
        // contact; any missing piece counts as not having the months.
        Contacts.ContactsBean cached = ContactManager.getInstance().loadCachedContact();
        if (cached == null) return false;
        Contacts.ContactsBean contact = ContactRepository.getInstance().findContactWithServices(cached.getContact_digest());
        if (contact == null) return false;
        if (contact.getServices() == null) return false;
        List<String> existing = new ArrayList<>();
        for (ServicesBean s : contact.getServices())
            if (s.getExtend_info() != null && !TextUtils.isEmpty(s.getExtend_info().getMonth()))
                existing.add(s.getExtend_info().getMonth());
        List<String> requested = new ArrayList<>();
        for (String m : months) requested.add(m);
        // Compares month strings exactly; an empty months array gives true once the contact has a
        // services list.
        return existing.containsAll(requested);
    }

    /**
     * Find the product entry whose value matches the given purchase data
     */
    public final Map.Entry<String, String> findEntryByValue(String productId) {
        // The argument is matched against map values (the stored payloads), not keys. The first
        // match in HashMap iteration order is returned, and an empty map or a null argument yields
        // null.
        if ((productsByCode == null) || (productsByCode.size() == 0)) return null;
        for (Map.Entry<String, String> entry : productsByCode.entrySet()) {
            String log = "Robin entry:" + entry.toString() + ";getValue:" + entry.getValue() + ";getKey:" + entry.getKey();
            if (entry.getValue().equals(productId))
                return entry;
        }
        return null;
    }
}
