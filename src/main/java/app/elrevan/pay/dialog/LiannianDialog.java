/*
 * Presents a year-by-year reading purchase dialog for the cached contact, built on MultiPayDialog.
 * The constructor takes VIP status from the application object and loads the contact. It then
 * fills the header, the item list and the confirm handler in that order, because each of those
 * reads the contact and the VIP flag. refreshItems chooses which year items and package to list
 * from displayMode and selectedYear relative to thisYear, and setSelectedYear re-runs it. On
 * confirm, the chosen items' service keys become a year array, which is turned into elrevan_year
 * services (plus unlock-key services for the package), wrapped into pay content and passed to
 * payListener as a combo or a year payment.
 */
package app.elrevan.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay2.UnlockChecker;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import app.elrevan.pay2.ElrevanPayHelper;
import app.elrevan.pay3.ContactPayContentBuilder;
import app.elrevan.data.ContactRepository;
import k.a.e.b.a.web.BackHandler;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.pay.MMCPayController;

public class LiannianDialog extends MultiPayDialog {
    public ElrevanContact contact;
    public boolean isVip;
    public Activity activity;
    public ElrevanPayHelper payListener;
    public int thisYear;
    /**
     * Year the list is centred on; it starts at the current year, and refreshItems compares it
     * with thisYear to choose the layout.
     */
    public int selectedYear;
    /**
     * Read by createPackageItem: index 0 is passed as the price and index 1 as the original price.
     */
    public static float[] packagePrices = {361f, 188f};
    /**
     * Set by a field initializer, which runs before the constructor body, so the year is already
     * set when refreshItems builds the package item.
     */
    public int packageYear = getCurrentYear();
    /**
     * Selects the layout in refreshItems: 0 pairs this year with the previous one, 1 pairs it with
     * the next, and any other value leaves the list empty and the title null.
     */
    public int displayMode = 1;
    /**
     * Indexed by item kind: 0 previous year, 1 this year, 2 next year, 3 any other selected year.
     */
    public float[] yearPrices;
    /**
     * Only three entries, matching indices 0 to 2 of yearPrices, because the selected-year item is
     * built without an original price.
     */
    public float[] yearOriginalPrices;
    /**
     * Passed to setFixedPrice in the non-VIP two-year layouts: index 0 in mode 0, index 1 in mode
     * 1.
     */
    public float[] hintPrices;

    public LiannianDialog(Context context) {
        super(context, R.style.dialog);
        thisYear = getCurrentYear();
        selectedYear = getCurrentYear();
        isVip = false;
        String packageName = "全盘命理分析+" + packageYear + "流年祥批";
        yearPrices = new float[]{75f, 138f, 138f, 288f};
        yearOriginalPrices = new float[]{68f, 124f, 124f};
        hintPrices = new float[]{192f, 248f};
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        // The activity is later handed to the pay calls.
        activity = (Activity) context;
        Context applicationContext = getContext().getApplicationContext();
        // VIP status comes only from an application object implementing BackHandler; otherwise
        // isVip stays false. When VIP, the total is hidden and every item is built with its price
        // hidden.
        if (applicationContext instanceof BackHandler) {
            isVip = ((BackHandler) applicationContext).handleBack();
            if (isVip) {
                showTotal = false;
            }
        }
        // Must run before the refresh calls below, which read the contact's name and check its
        // unlock keys.
        contact = ContactManager.getInstance().loadCachedContact();
        refreshHeader();
        refreshItems();
        bindPayButton();
    }

    /**
     * Uses a Calendar in the device's default time zone, so thisYear, selectedYear and packageYear
     * all follow local time.
     */
    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public final void refreshHeader() {
        String text = getContext().getString(R.string.elrevan_plug_pay_liunian_dialog_message, contact.getName());
        final SpannableString spannableString = new SpannableString(text);
        // The span starts at the fixed index 10, so the formatted message must place the name at
        // character 10; for example, a three-character name colours characters 10 to 12.
        spannableString.setSpan(new ForegroundColorSpan(0xFFFF0000), 10, 10 + contact.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMessage(spannableString);
        setItemFormat(getContext().getResources().getString(R.string.elrevan_plug_pay_money_item));
        setConfirmText(getContext().getResources().getString(R.string.elrevan_plug_pay_button_multi_text));
        setIcons(ContextCompat.getDrawable(getContext(), R.drawable.elrevan_plug_pay_lock), ContextCompat.getDrawable(getContext(), R.drawable.elrevan_plug_pay_unlock));
    }

    public final void refreshItems() {
        List<PayItem> items = new ArrayList<>();
        String title = null;

        if (displayMode == 0) {
            // With thisYear T, selecting T or T-1 lists the previous year, this year and, for
            // non-VIP users, the exclusive package. Any other year shows a single selected-year
            // item and leaves the title null.
            if (selectedYear == thisYear || selectedYear == thisYear - 1) {
                PayItem previous = createPreviousYearItem(thisYear - 1);
                // Non-VIP users get the checked state overridden from the unlock check; VIP users
                // keep the state the item was built with.
                if (!isVip) {
                    UnlockChecker checker = UnlockChecker.getInstance();
                    if (checker.hasUnlockKey(contact, String.valueOf(thisYear))) {
                        previous.setChecked(true);
                    } else {
                        previous.setChecked(false);
                    }
                }
                items.add(previous);

                PayItem selected = createThisYearItem(thisYear);
                if (!isVip) {
                    // Non-VIP users always start with the this-year item unchecked.
                    selected.setChecked(false);
                }
                items.add(selected);

                if (!isVip) {
                    items.add(createPackageItem(packageYear));
                }

                // The title joins the two years with the Chinese enumeration comma, as in "T-1、T".
                title = getContext().getString(R.string.elrevan_plug_pay_liunian_dialog_title, (thisYear - 1) + "、" + thisYear);
                if (!isVip) {
                    setFixedPrice(hintPrices[0]);
                }
            } else {
                // createSelectedYearItem also calls setFixedPrice with the single-year price, so
                // this branch changes the fixed price as well.
                PayItem selected = createSelectedYearItem(selectedYear);
                items.add(selected);
            }
        } else if (displayMode == 1) {
            // In the default mode, selecting T or T+1 lists this year, next year and the non-VIP
            // package. The title is "T、T+1" and the fixed hint price is hintPrices[1], 248.
            if ((selectedYear == thisYear) || (selectedYear == thisYear + 1)) {
                PayItem selected = createThisYearItem(thisYear);
                if (!isVip) {
                    selected.setChecked(false);
                }
                items.add(selected);

                selected = createNextYearItem(thisYear + 1);
                if (!isVip) {
                    UnlockChecker checker = UnlockChecker.getInstance();
                    if (checker.hasUnlockKey(contact, String.valueOf(thisYear))) {
                        selected.setChecked(true);
                    } else {
                        selected.setChecked(false);
                    }
                }
                items.add(selected);

                if (!isVip) {
                    items.add(createPackageItem(packageYear));
                }

                title = getContext().getString(R.string.elrevan_plug_pay_liunian_dialog_title, thisYear + "、" + (thisYear + 1));
                if (!isVip) {
                    setFixedPrice(hintPrices[1]);
                }
            } else {
                // Outside T and T+1 only one item is listed. T-1 uses the previous-year item at
                // 75, and every other year, T-2 included, uses the selected-year item at 288.
                if (selectedYear == thisYear - 1) {
                    items.add(createPreviousYearItem(thisYear - 1));
                } else if (selectedYear == thisYear - 2) {
                    items.add(createSelectedYearItem(selectedYear));
                } else {
                    items.add(createSelectedYearItem(selectedYear));
                }
            }
        }

        // Receives null whenever a single-item branch ran.
        setTitle(title);
        setItems(items);
    }

    public final void bindPayButton() {
        setOnConfirmListener(new PayConfirmListener() {
            @Override
            public void onConfirm(List<PayItem> selected) {
                // A confirm with nothing selected buys nothing and sends no event.
                if (selected.isEmpty()) return;

                String detailKey = null;
                int[] year = null;
                boolean isPackage = false;
                try {
                    // Each item's service key is cast back to the Integer year it was built with;
                    // selecting the T and T+1 items gives {T, T+1}.
                    int[] selectedYears = new int[selected.size()];
                    for (int i = 0; i < selected.size(); i++) {
                        PayItem item = selected.get(i);
                        selectedYears[i] = (Integer) item.getServiceKey();
                    }

                    String labelKey;
                    if (isVip) {
                        // The detail key is derived from the year set by detailKey; only it
                        // reaches the year payment call.
                        detailKey = detailKey(selectedYears);
                    } else {
                        labelKey = labelKey(selectedYears);
                        detailKey = detailKey(selectedYears);
                    }
                    // Assigned only after every cast succeeds, so a single non-year key anywhere
                    // in the selection leaves year null.
                    year = selectedYears;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The package item has a non-year key, so the cast fails and the package is bought with the current year
                if (year == null || year[0] == 0) {
                    year = new int[]{thisYear};
                    isPackage = true;
                }

                // Always one elrevan_year service per year first; the package path then appends
                // one service per unlock key.
                List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();
                services.addAll(yearServices(year));
                if (isPackage) {
                    services.addAll(packageServices());
                }
                ElrevanContactDecorator service = new ElrevanContactDecorator(contact);
                service.setServices(services);
                MMCPayController.ServiceContent content = new ContactPayContentBuilder().buildContactPayContent(service);
                String sc = "Tongson sc:" + content.getContent();

                // Sent before, and independent of, the payment call, so it fires even when
                // payListener is null.
                ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
                builder.setTitle("流年运程");
                builder.setModule("支付按钮");
                builder.build().send();

                if (payListener != null) {
                    // The paying contact is looked up from default shared preferences, separately
                    // from the cached contact used to build the content.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                    ContactWrapper contactWrapper = ContactRepository.getInstance().getPreferredContact(sp);
                    if (isPackage) {
                        // the package is the hot-year combo FullAnalysisPayDialog sells for the same item
                        payListener.payComboService(contactWrapper, activity, "package_mingpanall_hotyear_new", content, getContext().getString(R.string.elrevan_plug_liunian_title), getContext().getString(R.string.elrevan_plug_pay_liunian_shop, Arrays.toString(year)), true);
                    } else {
                        // The product text lists the years through Arrays.toString, for example
                        // "[T, T+1]".
                        payListener.payYearService(contactWrapper, activity, year, detailKey, content, getContext().getString(R.string.elrevan_plug_liunian_title), getContext().getString(R.string.elrevan_plug_pay_liunian_shop, Arrays.toString(year)), true);
                    }
                }
            }
        });
    }

    /**
     * Builds one bare service per entry of UnlockChecker.unlockKeys, in that order and without
     * extend info; an empty key list gives an empty collection.
     */
    public static Collection<? extends Contacts.ContactsBean.ServicesBean> packageServices() {
        List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();
        for (String serviceKey : UnlockChecker.unlockKeys) {
            Contacts.ContactsBean.ServicesBean service = new Contacts.ContactsBean.ServicesBean();
            service.setService(serviceKey);
            services.add(service);
        }
        return services;
    }

    /**
     * Linear scan that returns false for an empty array.
     */
    public final boolean containsYear(int[] years, int date) {
        for (int i = 0; i < years.length; i++) {
            if (date == years[i]) return true;
        }
        return false;
    }

    /**
     * Adds one elrevan_year service per year, in array order, with the year as a decimal string.
     * Duplicate years are not removed.
     */
    public static Collection<? extends Contacts.ContactsBean.ServicesBean> yearServices(int[] years) {
        List<Contacts.ContactsBean.ServicesBean> servicesBeanList = new ArrayList<>();
        for (int year : years) {
            Contacts.ContactsBean.ServicesBean servicesBean = new Contacts.ContactsBean.ServicesBean();
            servicesBean.setService("elrevan_year");
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
            extendInfoBean.setYear(String.valueOf(year));
            servicesBean.setExtend_info(extendInfoBean);
            servicesBeanList.add(servicesBean);
        }
        return servicesBeanList;
    }

    /**
     * If this is never called, onConfirm still builds content and sends the event but starts no
     * payment.
     */
    public void setPayListener(ElrevanPayHelper payListener) {
        this.payListener = payListener;
    }

    public void setDetailListener(ElrevanPayBaseActivity detailListener) {
    }

    /**
     * Pairs {T-1, T} or {T, T+1}, in either order, get package type keys, and any other pair gets
     * an empty string. Other lengths take the first match in the order T, T-1, T+1, else
     * liunian_future_year. For example, {T+1} gives the third detail key, and a three-year array
     * containing T gives the this-year key.
     */
    public final String detailKey(int[] years) {
        String detailKey = null;
        if (years.length == 2) {
            if (containsYear(years, thisYear) && containsYear(years, thisYear - 1)) {
                detailKey = "liunian_package_type2";
            } else if (containsYear(years, thisYear) && containsYear(years, thisYear + 1)) {
                detailKey = "liunian_package_type3";
            } else {
                detailKey = "";
            }
        } else {
            if (containsYear(years, thisYear)) {
                detailKey = "liunian_detail_2019";
            } else if (containsYear(years, thisYear - 1)) {
                detailKey = "liunian_detail_2018";
            } else if (containsYear(years, thisYear + 1)) {
                detailKey = "liunian_detail_2020";
            } else {
                detailKey = "liunian_future_year";
            }
        }
        return detailKey;
    }

    /**
     * Follows the same branch order as detailKey with label keys: {T, T-1} gives
     * liunian_package_type0, and {T+2} gives liunian_future_year.
     */
    public final String labelKey(int[] years) {
        String labelKey = null;
        if (years.length == 2) {
            if (containsYear(years, thisYear) && containsYear(years, thisYear - 1)) {
                labelKey = "liunian_package_type0";
            } else if (containsYear(years, thisYear) && containsYear(years, thisYear + 1)) {
                labelKey = "liunian_package_type1";
            } else {
                labelKey = "";
            }
        } else {
            if (containsYear(years, thisYear)) {
                labelKey = "liunian_this_year";
            } else if (containsYear(years, thisYear - 1)) {
                labelKey = "liunian_end_of_year";
            } else if (containsYear(years, thisYear + 1)) {
                labelKey = "liunian_next_year";
            } else {
                labelKey = "liunian_future_year";
            }
        }
        return labelKey;
    }

    /**
     * Rebuilds the item list immediately; the header and confirm handler are left as they are.
     */
    public void setSelectedYear(int selectedYear) {
        this.selectedYear = selectedYear;
        refreshItems();
    }

    /**
     * Priced 75 with original 68. Its unlocked state comes from the unlock check on the year
     * string, and the Integer year becomes the service key that onConfirm casts back.
     */
    public final PayItem createPreviousYearItem(int year) {
        String name = getContext().getString(R.string.elrevan_plug_pay_liunian_shop, String.valueOf(year));
        float price = yearPrices[0];
        float originalPrice = yearOriginalPrices[0];

        String yearStr = String.valueOf(year);
        UnlockChecker checker = UnlockChecker.getInstance();
        boolean unlocked = checker.hasUnlockKey(contact, yearStr);

        PayItem item = new PayItem(name, price, originalPrice, unlocked, year);
        item.setPriceVisible(!isVip);
        return item;
    }

    /**
     * Priced 138 with original 124, from index 1 of both price arrays.
     */
    public final PayItem createThisYearItem(int year) {
        String name = getContext().getString(R.string.elrevan_plug_pay_liunian_shop, String.valueOf(year));
        float price = yearPrices[1];
        float originalPrice = yearOriginalPrices[1];

        String yearStr = String.valueOf(year);
        UnlockChecker checker = UnlockChecker.getInstance();
        boolean unlocked = checker.hasUnlockKey(contact, yearStr);

        PayItem item = new PayItem(name, price, originalPrice, unlocked, year);
        item.setPriceVisible(!isVip);
        return item;
    }

    /**
     * Priced 288 with no original price. Building it also sets the dialog's fixed price to 288, a
     * side effect on dialog state.
     */
    public final PayItem createSelectedYearItem(int year) {
        String name = getContext().getString(R.string.elrevan_plug_pay_liunian_shop, String.valueOf(year));
        float price = yearPrices[3];

        String yearStr = String.valueOf(year);
        UnlockChecker checker = UnlockChecker.getInstance();
        boolean unlocked = checker.hasUnlockKey(contact, yearStr);

        PayItem item = new PayItem(name, price, unlocked, year);
        item.setPriceVisible(!isVip);
        setFixedPrice(yearPrices[3]);
        return item;
    }

    /**
     * Uses index 2 of both price arrays, 138 with original 124.
     */
    public final PayItem createNextYearItem(int year) {
        String name = getContext().getString(R.string.elrevan_plug_pay_liunian_shop, String.valueOf(year));
        float price = yearPrices[2];
        float originalPrice = yearOriginalPrices[2];

        String yearStr = String.valueOf(year);
        UnlockChecker checker = UnlockChecker.getInstance();
        boolean unlocked = checker.hasUnlockKey(contact, yearStr);

        PayItem item = new PayItem(name, price, originalPrice, unlocked, year);
        item.setPriceVisible(!isVip);
        return item;
    }

    /**
     * Shown unlocked when its year is unlocked or the contact holds any base key. Its String
     * service key is what sends onConfirm down the package path, and it is flagged exclusive and
     * discounted.
     */
    public final PayItem createPackageItem(int year) {
        String shopName = getContext().getString(R.string.elrevan_plug_pay_liunian_package_shopName, String.valueOf(year));
        float price = packagePrices[0];
        float originalPrice = packagePrices[1];

        String yearStr = String.valueOf(year);
        UnlockChecker checker = UnlockChecker.getInstance();
        boolean unlocked = checker.hasUnlockKey(contact, yearStr);
        boolean baseUnlocked = checker.hasAnyBaseKey(contact);
        unlocked = unlocked || baseUnlocked;

        PayItem item = new PayItem(shopName, price, originalPrice, unlocked, "package_mingpanall_hotyear");
        item.setPriceVisible(!isVip);
        item.setUseDiscount(true);
        item.setExclusive(true);
        return item;
    }
}
