/*
 * Priced variant of the monthly reading dialog. loadPrices first overwrites the default prices
 * from a config entry. refreshTexts then shows the contact name, the lunar month ranges and the
 * three prices, and bindButtons ties the one, three and six month options to purchaseLiuyue. Each
 * purchase builds one elrevan_month service per lunar month label, launches payment through
 * detailListener with detail service keys, and then sends a click event.
 */
package app.elrevan.pay.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lib.util.PriceConfig;
import app.braridor.CalendarUtil;
import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import app.elrevan.pay.ContactManager;
import app.elrevan.liuyue.LiuYueHelper;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import app.elrevan.pay3.ContactPayContentBuilder;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.numerology.Lunar;
import oms.mmc.pay.MMCPayController;

public class LiuyuePriceDialog extends LiuyuePayDetailDialog {
    public Calendar date = Calendar.getInstance();
    public ElrevanContact contact;
    public ElrevanPayBaseActivity detailListener;
    /**
     * Default prices for one, three and six months, used unless the CN_prices_liuyue config
     * supplies values.
     */
    public float[] prices = {30f, 70f, 138f};

    public LiuyuePriceDialog(Context context) {
        super(context);

        // Prices load before refreshTexts so that the displayed amounts come from config.
        loadPrices();
        contact = ContactManager.getInstance().loadCachedContact();

        refreshTexts();
        bindButtons();
    }

    public final void refreshTexts() {
        String text = getContext().getString(R.string.elrevan_plug_pay_liuyue_dialog_message, contact.getName());
        final Lunar lunar = CalendarUtil.toLunar(date);

        // The name highlight begins just after the first search character, or at 0 when that
        // character is missing.
        int length = text.indexOf(getContext().getString(R.string.elrevan_plug_pay_dialog_search_char)) + 1;
        final SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(0xffff8d00), length, length + contact.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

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
        // Float concatenation prints one decimal place, so 30f shows as "￥30.0".
        setOneMonthMoney("￥" + prices[0]);
        setThreeMonthMoney("￥" + prices[1]);
        setSixMonthMoney("￥" + prices[2]);
    }

    public final void bindButtons() {
        // Captured once; setDate rebinds so the callbacks pick up a new date.
        final Lunar lunar = CalendarUtil.toLunar(date);
        setPayListener(new PayDetailListener() {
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

    public final void loadPrices() {
        PriceConfig.init(getContext());
        String prices = PriceConfig.getConfig(getContext(), "CN_prices_liuyue");
        if (!TextUtils.isEmpty(prices)) {
            // Splits on ASCII or full-width commas and parses by position: "25,60，120" sets prices
            // to {25, 60, 120}. A null or empty value keeps the defaults, and a non-numeric entry
            // throws NumberFormatException.
            String[] array = prices.split("[,，]");
            for (int i = 0; i < array.length; i++) {
                this.prices[i] = Float.parseFloat(array[i]);
            }
        }
    }

    public final void purchaseLiuyue(Lunar lunar, int months) {
        String serviceKey = null;
        // Only 1, 3 and 6 map to a detail key; other counts return before anything is built or
        // logged.
        switch (months) {
            case 1:
                serviceKey = "liuyue_detail_one_month";
                break;
            case 3:
                serviceKey = "liuyue_detail_three_month";
                break;
            case 6:
                serviceKey = "liuyue_detail_six_month";
                break;
        }
        if (TextUtils.isEmpty(serviceKey)) return;

        // Must hold at least months labels, one per elrevan_month service built below.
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

        // No detailListener means no payment, though the click event still goes out. The month
        // labels are passed as a bracketed list such as "[a, b, c]".
        if (detailListener != null) {
            detailListener.launchPayment(getOwnerActivity(), serviceKey, content, getContext().getString(R.string.elrevan_plug_pay_liuyue_dialog_shop_name), Arrays.toString(monthStrArray), false);
        }

        ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
        builder.setTitle("流月运程");
        builder.setModule("支付按钮");
        builder.build().send();
    }

    /**
     * The only route to payment in this dialog; it must be set after construction.
     */
    public void setDetailListener(ElrevanPayBaseActivity detailListener) {
        this.detailListener = detailListener;
    }

    /**
     * Rebuilds the texts and rebinds the callbacks so both use the new lunar date.
     */
    public void setDate(Calendar date) {
        this.date = date;
        refreshTexts();
        bindButtons();
    }
}
