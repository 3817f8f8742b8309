/*
 * Builds the multi-select purchase dialog for the full chart analysis. The constructor sets a
 * discounted mode from the application context's handleBack(), loads list prices and fills the
 * shared MultiPayDialog views. It then adds one item per unlock key and, outside discounted mode,
 * a year package, and wires the confirm listener. On confirm, each selected item's key becomes a
 * bit via flagOf, and the bits are OR-ed and mapped by serviceIdOf to a service id. The chosen
 * services go on a decorated copy of the cached contact, and the result is handed to
 * ElrevanPayHelper.payComboService. The field unlocked must be set before loadPrices,
 * populateViews and setupItems run, because all three branch on it.
 */
package app.elrevan.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import elrevan.api.ElrevanState;
import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay.PayItemFactory;
import app.elrevan.pay2.UnlockChecker;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import app.elrevan.pay2.ElrevanPayHelper;
import app.elrevan.pay3.ContactPayContentBuilder;
import app.tracking.util.PrefsHelper;
import app.tracking.util.StarScoreUtils;
import k.a.e.b.a.web.BackHandler;
import star.util.Logger;
import lib.util.PriceConfig;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.pay.MMCPayController;

public class FullAnalysisPayDialog extends MultiPayDialog {

    /**
     * Performs the payment on confirm; when it is null, confirming only logs and sends the
     * tracking event.
     */
    public ElrevanPayHelper payer;
    /**
     * True when the application context is a BackHandler whose handleBack() returned true; it
     * switches item prices to discountedPrices, hides item prices and the total, drops the year
     * package and enables the coupon row.
     */
    public boolean unlocked = false;

    //无折扣价格
    public float[] prices = {40.0F, 40.0F, 40.0F, 68.0F, 60.0F, 223.0F};

    //有折扣的价格
    public float[] discountedPrices = {64.0F, 50.0F, 50.0F, 50.0F, 86.0F, 270.0F};

    //折扣显示ui
    public LinearLayout discountLayout;
    /**
     * Both stay null unless setupDiscount passes its preference check, which is why
     * isDiscountChecked and showCouponText test for null.
     */
    public CheckBox discountCheckBox;
    public TextView discountText;

    //流年
    public int year = LiannianDialog.getCurrentYear();

    /**
     * Indexed in step with serviceFlags: entry i is the id for the bit set serviceFlags[i]. The 31
     * entries cover every non-empty combination of the bits 0, 4, 8, 12 and 16: singles first,
     * then pairs, triples, quadruples and finally all five, which the coupon check in onConfirm
     * reads as the last entry. Because the bits never overlap, each sum in serviceFlags equals the
     * bitwise OR that onConfirm builds.
     */
    public final String[] serviceIds = {
            "hunyinganqingqing",
            "shiyefazhan",
            "caiyunzhuangkuang",
            "jiankangzhuyi",
            "dadaishizengyan",
            "hunyinganqingqingshiyefazhan",
            "hunyinganqingqingcaiyunzhuangkuang",
            "hunyinganqingqingjiankangzhuyi",
            "hunyinganqingqingdadaishizengyan",
            "shiyefazhancaiyunzhuangkuang",
            "shiyefazhanjiankangzhuyi",
            "shiyefazhandadaishizengyan",
            "caiyunzhuangkuangjiankangzhuyi",
            "caiyunzhuangkuangdadaishizengyan",
            "jiankangzhuyidadaishizengyan",
            "hunyinganqingqingshiyefazhancaiyunzhuangkuang",
            "hunyinganqingqingshiyefazhanjiankangzhuyi",
            "hunyinganqingqingshiyefazhandadaishizengyan",
            "hunyinganqingqingcaiyunzhuangkuangjiankangzhuyi",
            "hunyinganqingqingcaiyunzhuangkuangdadaishizengyan",
            "hunyinganqingqingjiankangzhuyidadaishizengyan",
            "shiyefazhancaiyunzhuangkuangjiankangzhuyi",
            "shiyefazhancaiyunzhuangkuangdadaishizengyan",
            "shiyefazhanjiankangzhuyidadaishizengyan",
            "caiyunzhuangkuangjiankangzhuyidadaishizengyan",
            "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyi",
            "hunyinganqingqingshiyefazhancaiyunzhuangkuangdadaishizengyan",
            "hunyinganqingqingshiyefazhanjiankangzhuyidadaishizengyan",
            "hunyinganqingqingcaiyunzhuangkuangjiankangzhuyidadaishizengyan",
            "shiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan",
            "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan",
    };


    //与service 一一对应
    public final long[] serviceFlags = {
            1L * (1L << 0),
            1L * (1L << 4),
            1L * (1L << 8),
            1L * (1L << 12),
            1L * (1L << 16),

            1L * (1L << 0) + 1L * (1L << 4),
            1L * (1L << 0) + 1L * (1L << 8),
            1L * (1L << 0) + 1L * (1L << 12),
            1L * (1L << 0) + 1L * (1L << 16),
            1L * (1L << 4) + 1L * (1L << 8),
            1L * (1L << 4) + 1L * (1L << 12),
            1L * (1L << 4) + 1L * (1L << 16),
            1L * (1L << 8) + 1L * (1L << 12),
            1L * (1L << 8) + 1L * (1L << 16),
            1L * (1L << 12) + 1L * (1L << 16),

            1L * (1L << 0) + 1L * (1L << 4) + 1L * (1L << 8),
            1L * (1L << 0) + 1L * (1L << 4) + 1L * (1L << 12),
            1L * (1L << 0) + 1L * (1L << 4) + 1L * (1L << 16),
            1L * (1L << 0) + 1L * (1L << 8) + 1L * (1L << 12),
            1L * (1L << 0) + 1L * (1L << 8) + 1L * (1L << 16),
            1L * (1L << 0) + 1L * (1L << 12) + 1L * (1L << 16),
            1L * (1L << 4) + 1L * (1L << 8) + 1L * (1L << 12),
            1L * (1L << 4) + 1L * (1L << 8) + 1L * (1L << 16),
            1L * (1L << 4) + 1L * (1L << 12) + 1L * (1L << 16),
            1L * (1L << 8) + 1L * (1L << 12) + 1L * (1L << 16),

            1L * (1L << 0) + 1L * (1L << 4) + 1L * (1L << 8) + 1L * (1L << 12),
            1L * (1L << 0) + 1L * (1L << 4) + 1L * (1L << 8) + 1L * (1L << 16),
            1L * (1L << 0) + 1L * (1L << 4) + 1L * (1L << 12) + 1L * (1L << 16),
            1L * (1L << 0) + 1L * (1L << 8) + 1L * (1L << 12) + 1L * (1L << 16),
            1L * (1L << 4) + 1L * (1L << 8) + 1L * (1L << 12) + 1L * (1L << 16),

            1L * (1L << 0) + 1L * (1L << 4) + 1L * (1L << 8) + 1L * (1L << 12) + 1L * (1L << 16),
    };

    //item的固定顺序
    public final int[] itemOrder = {4,0,1,2,3};
    /**
     * Order matters here. unlocked and showTotal are settled first, and prices are loaded before
     * populateViews reads prices[5] and setupItems reads the price arrays. The contact is cached
     * before populateViews uses its name, and the coupon row comes last because it needs the
     * inflated layout and applies only in discounted mode.
     */
    public FullAnalysisPayDialog(Context context, ElrevanPayHelper payer) {
        super(context, R.style.dialog);
        String packageTitle = "全盘命理分析+" + year + "流年祥批";
        this.payer = payer;
        // This field holds the context exactly as passed in, which is separate from
        // Dialog.getContext(); it is assigned after super(), so base-class setup cannot use it.
        this.context = context;

        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof BackHandler) {
            BackHandler backHandler = (BackHandler) applicationContext;
            unlocked = backHandler.handleBack();

            if(unlocked){
                // With showTotal false, the confirm button shows a fixed resource string instead
                // of a formatted total; setConfirmText in populateViews refreshes the button
                // afterwards.
                showTotal = false;
            }
        }

        loadPrices();

        // The cached contact must be non-null, since populateViews calls getName() on it without a
        // check.
        ElrevanContact contact = ContactManager.getInstance().loadCachedContact();
        this.contact = contact;
        populateViews();
        setupItems();
        setupListeners();

        if(unlocked) {
            setupDiscount();
        }


    }

    /**
     * Shows the coupon row only when the default preferences hold canUseCoupon = true. Otherwise
     * the discount views stay null and the all-services purchase never switches to the discount
     * id. Tapping the label text flips the checkbox, so the label works as part of the checkbox's
     * touch area.
     */
    public final void setupDiscount() {

        //不能使用优惠券时不显示折扣
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if(!sharedPreferences.getBoolean("canUseCoupon", false)){
            return;
        }

        discountLayout = findViewById(R.id.lly_discount);
        discountLayout.setVisibility(View.VISIBLE);

        discountCheckBox = findViewById(R.id.checkbox_discount);
        discountText = findViewById(R.id.tv_discount);

        discountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(discountCheckBox.isChecked()){
                    discountCheckBox.setChecked(false);
                }else{
                    discountCheckBox.setChecked(true);
                }
            }
        });

        // Runs only after discountText is assigned, so the coupon text built here is actually
        // displayed.
        updateCouponPrice();

    }

    /**
     * Picks a currency symbol, a struck-through list price and a coupon price by
     * ElrevanState.sessionFlag; the values 7 to 9 and any other unmatched value fall back to the
     * same TWD text as case 0.
     */
    public final void updateCouponPrice() {

        switch (ElrevanState.sessionFlag){
            case 0:
                showCouponText("TWD","890.00"," 720.00");
                break;
            case 1:
                showCouponText("HKD","220.00"," 180.00");
                break;
            case 2:
                showCouponText("MYR","114.99"," 90.99");
                break;
            case 3:
                showCouponText("SGD","37.99"," 30.98");
                break;
            case 4:
                showCouponText("USD","27.99"," 22.99");
                break;
            case 5:
                showCouponText("CAD","35.99"," 29.99");
                break;
            case 6:
                showCouponText("AUD","40.99"," 32.99");
                break;

            case 10:
                showCouponText("RMB","180"," 150");
                break;
            default:
                showCouponText("TWD","890.00"," 720.00");
        }

    }

    public final void loadPrices() {
        // Reads a comma-separated price list from config; an empty or missing value keeps the
        // hard-coded defaults.
        String pricesString = PriceConfig.getConfig(context, "CN_prices_mingpan");
        if (!TextUtils.isEmpty(pricesString)) {
            // Splits on both the ASCII comma and the full-width comma, so "40,40，40" gives three
            // entries. Entries overwrite prices from index 0 in order, so a shorter list replaces
            // only the leading prices and leaves the rest at their defaults. A non-numeric entry
            // throws NumberFormatException out of the constructor.
            String[] splits = pricesString.split("[,，]");
            for (int i = 0; i < splits.length; i++) {
                prices[i] = Float.parseFloat(splits[i]);
            }
        }

    }

    /**
     * Builds tip text + symbol + price + discountPrice and strikes through only the price. Example
     * with symbol "TWD" and price "890.00": the span starts at the tip length plus 3 and ends six
     * characters later. The discountPrice strings carry their own leading space as a separator.
     */
    public final void showCouponText(String symbol,String price,String discountPrice){
        SpannableStringBuilder couponTip = new SpannableStringBuilder();
        couponTip.append(context.getResources().getString(R.string.elrevan_use_coupon_tips));
        couponTip.append(symbol + price + discountPrice);
        int beginIndex = context.getResources().getString(R.string.elrevan_use_coupon_tips).length() + symbol.length();
        int endIndex = beginIndex + price.length();
        couponTip.setSpan(new StrikethroughSpan() , beginIndex , endIndex  , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // discountText is null when setupDiscount returned early; the text is then built but not
        // shown.
        if(discountText != null) discountText.setText(couponTip);
    }

    /**
     * Maps an item's service key to its bit, so the unlock keys must arrive as exactly these
     * strings. Any other key, including the year package's key, yields 0, which onConfirm treats
     * as the year package.
     */
    public final long flagOf(Object serviceKey) {
        String service = String.valueOf(serviceKey);
        if (service.equals("marriage"))
            return 1L * (1L << 0);

        if (service.equals("cause"))
            return 1L * (1L << 4);

        if (service.equals("health"))
            return 1L * (1L << 12);

        if (service.equals("master"))
            return 1L * (1L << 16);

        if (service.equals("fortune"))
            return 1L * (1L << 8);

        return 0L;
    }

    public boolean isDiscountChecked() {
        if (discountCheckBox != null) {
            return discountCheckBox.isChecked();
        }
        return false;
    }

    public ElrevanContact contact;
    public Context context;

    public void onPaymentResult(ElrevanPayBaseActivity a) {

    }

    /**
     * Reverse lookup of an OR-ed flag set: 0 gives the year package id, a set found in
     * serviceFlags gives the id at the same index, and anything else gives null. Example: marriage
     * (1) and fortune (256) give 257, which is serviceFlags[6], so serviceIds[6] is returned.
     */
    public String serviceIdOf(long flag) {
        if (flag == 0L)
            return "package_mingpanall_hotyear_new";

        for (int i = 0; i < serviceIds.length; i++) {
            if (serviceFlags[i] == flag)
                return serviceIds[i];
        }
        return null;
    }

    /**
     * The contact's name is coloured by a span that starts at the fixed offset 16 of the formatted
     * message, so the resource string must place the name at that offset for the highlight to
     * cover it.
     */
    public final void populateViews() {
        setTitle(R.string.elrevan_plug_pay_dialog_title);
        String messageString = this.context.getString(R.string.elrevan_plug_pay_dialog_message, contact.getName());
        SpannableString message = new SpannableString(messageString);
        message.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.elrevan_pay_multi_dialog_color)), 16, 16 + contact.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The extra title line is shown only when StarScoreUtils.isHeideAd reports false.
        if (!StarScoreUtils.isHeideAd(context)) {
            setMultiPayTitle(R.string.elrevan_plug_pay_dialog_hidead);
            setMultiPayTitleVisible(true);
        }
        setMessage(message);
        setIcons(ContextCompat.getDrawable(context, R.drawable.elrevan_plug_pay_lock), ContextCompat.getDrawable(context, R.drawable.elrevan_plug_pay_unlock));
        setItemFormat(context.getResources().getString(R.string.elrevan_plug_pay_money_item));
        // prices[5] becomes the base dialog's fixedPrice, which replaces the sum once all single
        // items are checked and available. With the default prices, five checked items sum to 248
        // and the button shows 223 instead.
        if(!unlocked) {
            setFixedPrice(prices[5]);
        }
        setConfirmText(context.getResources().getString(R.string.elrevan_plug_pay_button_multi_text));
    }

    /**
     * Creates one item per unlock key in itemOrder sequence, so index 4 comes first, then 0 to 3.
     * The same index picks the title, the price and the key, keeping the three aligned. The loop
     * runs to UnlockChecker.unlockKeys.length, so that array must have no more entries than
     * itemOrder's five. Inside the loop, the local unlocked is true when UnlockChecker reports the
     * key as held, which makes the item unavailable; this.unlocked is the dialog's discounted
     * mode.
     */
    public final void setupItems() {
        String[] items = context.getResources().getStringArray(R.array.elrevan_plug_pay_item_title);
        List<PayItem> payItems = new ArrayList<>();

        // Discounted mode takes prices from discountedPrices; for example, index 4 is 86 there and
        // 60 in the default prices.
        float[] unlockedPrices = unlocked ? discountedPrices : prices;
        //根据order处理item以及对应价格的顺序
        for (int i = 0; i < UnlockChecker.unlockKeys.length; i++) {
            int index = itemOrder[i];
            float price = unlockedPrices[index];
            boolean unlocked = UnlockChecker.getInstance().hasUnlockKey(contact, UnlockChecker.unlockKeys[index]);
            PayItem itemToAdd = new PayItem(items[index], price, unlocked, UnlockChecker.unlockKeys[index]);
            if (this.unlocked) {
                itemToAdd.setPriceVisible(false);
            }
            payItems.add(itemToAdd);
        }
        if (!unlocked) payItems.add(createYearPackage(this.year));

        setItems(payItems);
    }

    /**
     * Uses LiannianDialog.packagePrices[0] as the list price and [1] as the discount price, and
     * setUseDiscount makes totals count the latter. The package is unavailable when the contact
     * holds that year's key or any base key. It is exclusive and starts unchecked, so the base
     * adapter's toggleItem clears the single items when it is picked, and clears it when a single
     * item is picked.
     */
    public final PayItem createYearPackage(int year) {
        String shopName = getContext().getString(R.string.elrevan_plug_pay_liunian_package_shopName, String.valueOf(year));
        float price = LiannianDialog.packagePrices[0];
        float discountPrice = LiannianDialog.packagePrices[1];
        boolean unavailable_liunian = UnlockChecker.getInstance().hasUnlockKey(contact, String.valueOf(year));
        boolean unavailable_all = UnlockChecker.getInstance().hasAnyBaseKey(contact);
        PayItem item = new PayItem(shopName, price, discountPrice, unavailable_liunian || unavailable_all, "package_mingpanall_hotyear");

        //当折扣时，隐藏流年套餐原价
        item.setPriceVisible(!unlocked);
        item.setUseDiscount(true);
        item.setExclusive(true);
        item.setChecked(false);
        return item;
    }

    /**
     * Cancelling records a cancel-pay flag through PrefsHelper. The confirm handler receives only
     * checked, available items from the base dialog, which dismisses itself right after the call.
     */
    public final void setupListeners() {
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PrefsHelper.setCancelPay(context, true);
            }
        });
        setOnConfirmListener(new PayConfirmListener() {
            @Override
            public void onConfirm(List<PayItem> payItems) {

                if (payItems.isEmpty())
                    return;
                long flags = 0;
                ElrevanContactDecorator contact2 = new ElrevanContactDecorator(contact);
                Iterator<PayItem> iterator = payItems.iterator();
                StringBuilder itemsName = new StringBuilder();                 //用于跟踪订单展示收要支付的档期项目名
                List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();

                PayItemFactory payItemFactory = new PayItemFactory(context);

                // Because the year package is exclusive, it is normally the only selected item.
                // Once a 0 flag appears, the loop stops and attaches the current year's services
                // plus the package services. flags is left as it was, normally 0, so serviceIdOf
                // returns the package id.
                while (iterator.hasNext()) {
                    PayItem item = iterator.next();
                    long newFlag = flagOf(item.getServiceKey());

                    //判断是否为年套餐
                    if (newFlag == 0L) {
                        int year = LiannianDialog.getCurrentYear();
                        services.addAll(LiannianDialog.yearServices(new int[]{year}));
                        services.addAll(LiannianDialog.packageServices());
                        break;
                    }

                    //取组合flag
                    flags = flags | newFlag;

                    String serviceKey = String.valueOf(item.getServiceKey());
                    Contacts.ContactsBean.ServicesBean serviceBean = new Contacts.ContactsBean.ServicesBean();
                    // Item names are appended with no separator, and the combined string is passed
                    // as the order description to payComboService.
                    itemsName.append(payItemFactory.createPayItem(serviceKey).getName());
                    serviceBean.setService(serviceKey);
                    services.add(serviceBean);
                }


                contact2.setServices(services);
                // serviceIdOf returns null when flags matches no entry in serviceFlags.
                String serviceId = serviceIdOf(flags);

                //使用优惠券且为全选组合时，使用折扣serviceId
               if (unlocked && isDiscountChecked() && serviceIds[serviceIds.length - 1].equals(serviceId)) {
                    serviceId = "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyandiscount";
                }

                Logger.log("Tongson serviceId:" + serviceId);

                // The pay content is built from the decorated contact, so it carries the services
                // collected above.
                MMCPayController.ServiceContent sc1 = new ContactPayContentBuilder().buildContactPayContent(contact2);
                String sc = "Tongson sc:" + sc1.a();


                //一生运程－命盘分析-支付按钮
                ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
                builder.setTitle("一生运程分析-命盘分析");
                builder.setModule("支付按钮");
                ClickEvent event = builder.build();
                event.send();

                // The preferred contact is read fresh from the default preferences at payment time
                // and passed along with the pay content built from the cached contact.
                if (payer != null) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                    ContactWrapper contactWrapper = ContactRepository.getInstance().getPreferredContact(preferences);
                    payer.payComboService(contactWrapper, getOwnerActivity(), serviceId, sc1, context.getString(R.string.elrevan_plug_analysis_title), itemsName.toString(), false);
                }
            }

        });
    }
}
