/*
 * Renders one order entry in a list: setCallback looks up the text views and the clickable
 * container through the PageHost, and bindData then fills them from the ZwPayOrderModel that is
 * the first element of the wrapped item data. The product line comes from bindProductName, which
 * builds text from each product's JSON params and falls back to the order subject. The user line
 * joins name, gender and a solar or lunar birth date that parseBirthday reads from a
 * yyyyMMddHHmmss string. Tapping an entry whose order has a non-empty channel queries the order
 * through ElrevanApi on an IO thread and, back on the main thread, opens the returned next URL in
 * WebBrowserActivity.
 */
package app.elrevan.order.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavan.pay.model.PayPointModel;
import com.talvavan.elrevan.lib.system.bean.OnlineDetailBean;
import com.talvavan.elrevan.lib.system.v3pay.bean.ZwPayOrderModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.list.core.PageHost;
import app.braridor.CalendarUtil;
import app.ui.template.base.BaseTemplateView;
import app.elrevan.base.ChineseTextConverter;
import app.util.ViewClickListener;
import com.talvavan.pay.http.GsonUtils;
import elrevan.api.ElrevanApi;

import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.fate.ziweicore.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderItemHolder extends BaseTemplateView<ItemDataWrapper> {
    /**
     * Item data list kept from the latest bindData; index 0 must be a ZwPayOrderModel, since
     * bindData casts it without checking.
     */
    public ArrayList<Object> datas;

    public TextView orderIdText;
    public TextView orderNameText;
    public TextView userMsgText;
    public TextView orderTimeText;
    public ConstraintLayout itemLayout;

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Builds the lunar line as the elrevan_plug_date_lunar label followed by CalendarUtil's lunar
     * formatting of the parsed birthday, with any literal 未知时辰 removed. The flag handed to the
     * formatter is true for every isTime value except exactly "yes", null included.
     */
    public String getLunarDateText(Context context, String birth, String isTime) {
        String text = context.getString(R.string.elrevan_plug_date_lunar);
        text += CalendarUtil.formatLunarDate(context, parseBirthday(birth),!isYes(isTime)).replace("未知时辰","");
        return text;
    }

    /**
     * Case-sensitive and null-tolerant: only the exact string "yes" returns true, so "YES" or null
     * both give false.
     */
    public boolean isYes(String val) {
        return "yes".equals(val);
    }

    /**
     * Solar counterpart of getLunarDateText, with the same label-plus-date shape, the same removal
     * of 未知时辰 and the same inversion of the isTime flag, using the elrevan_plug_date_calendar
     * label.
     */
    public String getCalendarDateText(Context context, String birth, String isTime) {
        String text = context.getString(R.string.elrevan_plug_date_calendar);
        text += CalendarUtil.formatSolarDate(context, parseBirthday(birth),!isYes(isTime)).replace("未知时辰","");
        return text;
    }

    /**
     * Reads a 14-digit yyyyMMddHHmmss string in the default time zone, e.g. "19900115083000" gives
     * 15 Jan 1990 08:30:00. On a ParseException the stack trace is printed and the current time is
     * returned instead, so a malformed birthday shows today's date.
     */
    public Calendar parseBirthday(String birthDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date;
        Calendar calendar;
        try {
            date = sdf.parse(birthDay);
            long ts = date.getTime();
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    /**
     * Fills the entry for one order; the view fields must already have been set by setCallback.
     * The order line is the elrevan_plug_order_NO string with the order id appended, and the
     * created-at value is shown as the model returns it, without reformatting.
     */
    @Override
    public void bindData(ItemDataWrapper item) {
        datas = item.getDatas();
        ZwPayOrderModel data = (ZwPayOrderModel) datas.get(0);
        orderIdText.setText(getHostActivity().getString(oms.mmc.fortunetelling.fate.ziwei2014.library.R.string.elrevan_plug_order_NO) + data.getOrderId());
        bindProductName(data);
        orderTimeText.setText(data.getCreatedAt());
        ZwPayOrderModel.RecordAttributesBean recordAttributesBean = data.getRecordAttributes();
        // With no record attributes, userMsgText is hidden.
        if (recordAttributesBean != null) {
            StringBuilder userText = new StringBuilder();
            // userMsgText is shown only when a name is present; it is made VISIBLE here and GONE
            // in both other branches, so its state never depends on an earlier bind of the same
            // view.
            if (recordAttributesBean.getName() != null) {
                userMsgText.setVisibility(View.VISIBLE);
                userText.append(recordAttributesBean.getName());

                // Only the exact value "male" gives 男; null or any other value falls to 女. The
                // parts are joined with single spaces: name, gender, then the date line.
                String gender = recordAttributesBean.getGender();
                if (gender != null && gender.equals("male")) {
                    userText.append(" ");
                    userText.append("男");
                } else {
                    userText.append(" ");
                    userText.append("女");
                }
                userText.append(" ");
                String birth = null;
                // Only the exact calendar type "solar" uses the solar formatter; null or any other
                // value is treated as lunar. getDefaultHour is passed as the isTime flag.
                if ("solar".equals(recordAttributesBean.getCalendarType())) {
                    birth = getCalendarDateText(getHostActivity(), recordAttributesBean.getBirthday(), recordAttributesBean.getDefaultHour());
                } else {
                    birth = getLunarDateText(getHostActivity(), recordAttributesBean.getBirthday(), recordAttributesBean.getDefaultHour());
                }
                if (birth != null) {
                    userText.append(birth);
                }
                userMsgText.setText(userText.toString());
            } else {
                userMsgText.setVisibility(View.GONE);
            }
        } else {
            userMsgText.setVisibility(View.GONE);
        }

        // The listener captures the order from this bind, so a rebind installs a new one for the
        // new order. Entries with an empty or null channel do nothing when tapped.
        itemLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (!TextUtils.isEmpty(data.getChannel())) {
                    // The simple name of OnlineOrderItem is passed as the first argument alongside
                    // the order id; the request runs on the IO scheduler and results are delivered
                    // on the main thread, where an activity can be started.
                    ElrevanApi.getInstance().queryOrder(OnlineOrderItem.class.getSimpleName(), data.getOrderId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull String s) {
                                    // release() is called on both the success path and the error
                                    // path.
                                    OrderItemHolder.this.release();
                                    if (!TextUtils.isEmpty(s)) {
                                        // An empty response, a null parse result, an empty next
                                        // URL or a missing host activity all end without
                                        // navigation.
                                        OnlineDetailBean bean = GsonUtils.getGson().fromJson(s, OnlineDetailBean.class);
                                        if (bean != null) {
                                            String url = bean.getNext();
                                            if (!TextUtils.isEmpty(url) && getHostActivity() != null) {
                                                WebBrowserActivity.goBrowser(getHostActivity(), url);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    OrderItemHolder.this.release();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        });
    }

    /**
     * Builds the product line. A product whose params JSON has a "year" key appends
     * "<year>年<name>\n"; params that fail to parse append "<name>\n"; params that parse but lack
     * "year" add nothing. A product with empty params replaces the whole result with its name, or
     * its description if the name is empty, so order matters: [{year 2024, name A}, {no params,
     * name B}] yields "B", while the reverse order yields "2024年A\n".
     */
    public final void bindProductName(ZwPayOrderModel zwPayOrderModel) {
        String productName = "";

        // getProducts() is dereferenced directly, so it must be non-null; only the list inside it
        // may be null or empty.
        List<PayPointModel> products = zwPayOrderModel.getProducts().getList();
        if (null != products && products.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PayPointModel product : products) {
                String param = product.getPivot().getParams();
                if (!TextUtils.isEmpty(param) && param.length() > 0) {
                    try {
                        JSONObject obj = new JSONObject(param);
                        if (obj.has("year")) {
                            builder.append(obj.getString("year")).append("年");
                            builder.append(product.getName()).append("\n");
                            productName = builder.toString();
                        }
                    } catch (JSONException e) {
                        builder.append(product.getName()).append("\n");
                        productName = builder.toString();
                    }
                } else {
                    if (!TextUtils.isEmpty(product.getName())) {
                        productName = product.getName();
                    } else {
                        productName = product.getDescription();
                    }
                }
            }
        }

        // When nothing was collected, the order subject is shown instead; both paths go through
        // ChineseTextConverter.toDisplay.
        if (TextUtils.isEmpty(productName)) {
            orderNameText.setText(ChineseTextConverter.toDisplay(zwPayOrderModel.getSubject()));
        } else {
            orderNameText.setText(ChineseTextConverter.toDisplay(productName));
        }
    }

    /**
     * Inflates the entry layout without attaching it, leaving attachment to the caller that
     * receives the returned view.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootView) {
        return inflater.inflate(oms.mmc.fortunetelling.fate.ziwei2014.library.R.layout.elrevan_layout_item_order, rootView, false);
    }

    /**
     * Looks up the five views by id through the host after the base class has stored it; bindData
     * uses these fields, so this must run before any bind.
     */
    @Override
    public void setCallback(PageHost host) {
        super.setCallback(host);
        orderIdText = (TextView) host.get(oms.mmc.fortunetelling.fate.ziwei2014.library.R.id.tv_order_id);
        orderNameText = (TextView) host.get(oms.mmc.fortunetelling.fate.ziwei2014.library.R.id.tv_order_name);
        userMsgText = (TextView) host.get(oms.mmc.fortunetelling.fate.ziwei2014.library.R.id.tv_user_msg);
        orderTimeText = (TextView) host.get(oms.mmc.fortunetelling.fate.ziwei2014.library.R.id.tv_order_time);
        itemLayout = (ConstraintLayout) host.get(oms.mmc.fortunetelling.fate.ziwei2014.library.R.id.cl_item);
    }

    @Override
    public void onRecycle(View contentView) {
        super.onRecycle(contentView);
    }
}
