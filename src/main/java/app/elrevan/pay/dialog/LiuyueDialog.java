/*
 * Shows the monthly reading offer for the cached contact. refreshTexts converts date to a lunar
 * date and fills in the highlighted name and three month ranges, while bindButtons wires the three
 * option callbacks to purchaseLiuyue with that same lunar date. setDate has to re-run both steps,
 * because each callback keeps the lunar value captured at bind time. purchaseLiuyue maps the month
 * count to a subscription key, builds the services, pays through payListener and then logs a click
 * event.
 */
package app.elrevan.pay.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.braridor.CalendarUtil;
import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import app.elrevan.pay.ContactManager;
import app.elrevan.liuyue.LiuYueHelper;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import app.elrevan.pay2.ElrevanPayHelper;
import app.elrevan.pay3.ContactPayContentBuilder;
import app.elrevan.data.ContactRepository;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.numerology.Lunar;
import oms.mmc.pay.MMCPayController;

/**
 * Offers one, three or six months of monthly readings for the cached contact. Each option builds
 * one elrevan_month service per month and hands the result to payListener.
 */
public class LiuyueDialog extends LiuyuePayDialog {
    /**
     * Defaults to the moment the dialog object is created; replace it through setDate so the texts
     * and callbacks follow the new date.
     */
    public Calendar date = Calendar.getInstance();
    public ElrevanPayHelper payListener;
    public ElrevanContact contact;

    public LiuyueDialog(Context context) {
        super(context);
        // Loaded before refreshTexts, which reads the contact name.
        contact = ContactManager.getInstance().loadCachedContact();
        refreshTexts();
        bindButtons();
    }

    public final void refreshTexts() {
        String text = getContext().getString(R.string.elrevan_plug_pay_liuyue_dialog_message, contact.getName());
        final Lunar lunar = CalendarUtil.toLunar(date);

        // The highlight starts one character after the first occurrence of the search character;
        // if that character is absent, indexOf gives -1 and the span starts at 0.
        int length = text.indexOf(getContext().getString(R.string.elrevan_plug_pay_dialog_search_char)) + 1;
        final SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(0xffff8d00), length, length + contact.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Ranges for spans of one, three and six months start from the lunar date and are shown in
        // full-width parentheses.
        String oneMonth = LiuYueHelper.getChineseMonthRange(lunar, 1);
        String threeMonth = LiuYueHelper.getChineseMonthRange(lunar, 3);
        String sixMonth = LiuYueHelper.getChineseMonthRange(lunar, 6);

        String shopName = getContext().getString(R.string.elrevan_plug_app_name) + getContext().getString(R.string.elrevan_plug_pay_liuyue_dialog_shop_name);
        String contentHead = getContext().getString(R.string.elrevan_plug_pay_liuyue_dialog_shop_content_head) + shopName;

        setCanceledOnTouchOutside(true);
        setPersonInfo(spannableString);
        setOneMonthDate("（" + oneMonth + "）");
        setThreeMonthDate("（" + threeMonth + "）");
        setSixMonthDate("（" + sixMonth + "）");
    }

    public final void bindButtons() {
        // The lunar date is captured once here, and the callbacks keep it until bindButtons runs
        // again.
        final Lunar lunar = CalendarUtil.toLunar(date);
        setPayOptionListener(new PayOptionListener() {
            @Override
            public void payOneMonth() {
                purchaseLiuyue(lunar, 1);
            }

            @Override
            public void payThreeMonths() {
                purchaseLiuyue(lunar, 3);
            }

            @Override
            public void paySixMonths() {
                purchaseLiuyue(lunar, 6);
            }
        });
    }

    public final void purchaseLiuyue(Lunar lunar, int months) {
        String serviceKey = null;
        // Only 1, 3 and 6 map to a key; any other count leaves serviceKey null and returns before
        // anything is built or logged.
        switch (months) {
            case 1:
                serviceKey = "liuyuedingyueonemonth";
                break;
            case 3:
                serviceKey = "liuyuedingyuethreemonth";
                break;
            case 6:
                serviceKey = "liuyuedingyuesixmonth";
                break;
        }
        if (TextUtils.isEmpty(serviceKey)) return;

        // Must hold at least months labels, since the loop indexes from 0 to months-1; each label
        // becomes one elrevan_month service.
        final String[] monthStrArray = LiuYueHelper.getMonthLabels(lunar, months);

        ElrevanContactDecorator service = new ElrevanContactDecorator(contact);
        List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();
        for (int i = 0; i < months; i++) {
            Contacts.ContactsBean.ServicesBean servicesBean = new Contacts.ContactsBean.ServicesBean();
            String monthStr = monthStrArray[i];
            servicesBean.setService("elrevan_month");
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
            extendInfoBean.setMonth(monthStr);
            servicesBean.setExtend_info(extendInfoBean);
            services.add(servicesBean);
        }
        service.setServices(services);

        MMCPayController.ServiceContent content = new ContactPayContentBuilder().buildContactPayContent(service);
        String sc = "Tongson sc:" + content.getContent();

        // With no payListener no payment starts, but the click event below is still sent.
        if (payListener != null) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            ContactWrapper preferredContact = ContactRepository.getInstance().getPreferredContact(defaultSharedPreferences);
            // Payment receives the month count and lunar date along with the subscription key and
            // the built content.
            payListener.payLunarMonths(months, lunar, preferredContact, serviceKey, content);
        }

        ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
        builder.setTitle("流月运程");
        builder.setModule("支付按钮");
        builder.build().send();
    }

    public void setDetailListener(ElrevanPayBaseActivity detailListener) {
    }

    /**
     * Rebuilds the texts and rebinds the buttons, so a later purchase uses the new lunar month.
     */
    public void setDate(Calendar date) {
        this.date = date;
        refreshTexts();
        bindButtons();
    }

    public void setPayListener(ElrevanPayHelper payListener) {
        this.payListener = payListener;
    }
}
