/*
 * Recovers paid orders from a cloud order service and re-uploads them, with product ids and
 * contact details, to an order-upload endpoint. recoverOrders queries cloud orders, keeps those
 * whose module is "elrevan" and hands each to restoreOrder, which parses the order's content JSON,
 * builds a RecordModel from its first subject entry and goes on only if a matching local contact
 * exists. uploadOrderProducts skips orders already marked synced in preferences, maps the order's
 * product key to one or more service ids, and uploadOrder posts them. When the response's "jobs"
 * value is "1" the order id is stored as synced, so later recoveries skip it. Network calls are
 * asynchronous and run through OkGo callbacks.
 */
package elrevan.pay.sync;

import android.content.Context;
import android.util.Log;

import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.UploadOrderModel;
import com.talvavan.elrevan.lib.system.service.ElrevanSyncService;
import com.talvavan.elrevan.lib.system.v3pay.bean.ContentDataBean;
import com.lzy.okgo.request.PostRequest;

import com.talvavan.pay.http.GsonUtils;
import e.l.e.a.facade.LoginSession;
import app.login.profile.CommonUtils;
import pay.checkout.PayHelper;
import pay.checkout.data.PayApi;
import app.elrevan.data.ContactRepository;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import app.elrevan.pay2.ElrevanPayHelper;
import app.launch.util.ChannelUtil;
import app.pay.queue.CloudOrderSync;
import app.util.StringUtils;
import lib.common.util.PrefsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.commpent.ElreVanBaseApplication;

import org.json.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class OrderSyncManager {

    /**
     * Volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null reference to a not yet fully constructed manager.
     */
    public static volatile OrderSyncManager instance;

    public static OrderSyncManager getInstance() {
        // 双重检查锁定，提高性能
        if (instance == null) {
            synchronized (OrderSyncManager.class) {
                // Second check inside the lock: a thread that was waiting on the lock finds the
                // instance the first thread created and does not replace it.
                if (instance == null) {
                    instance = new OrderSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sent as the app-type filter in the cloud query made by recoverOrders, so changing it changes
     * which orders come back.
     */
    public String appType = "1000";

    /**
     * The type parameter lets the caller pick the callback's response type; uploadOrder uses
     * String. The tag groups requests in OkGo; uploadOrder passes the simple name of
     * ElrevanSyncService, so its uploads share that tag.
     */
    public static <T> PostRequest<T> buildUploadRequest(Context context, String tag, List<UploadOrderModel> order) {
        PostRequest<T> request = OkGo.post(PayApi.getUrl("/order_app/orders/upload"));
        request.tag(tag);

        // Reads the method from the request itself, so the signed method always matches what is
        // sent.
        String method = request.getMethod().toString();
        // Repeats the path given to PayApi.getUrl above and is fed into the signature headers, so
        // the two literals must be changed together.
        String path = "/order_app/orders/upload";
        request.headers(PayApi.getSignHeaders(PayApi.getHost(), method, path));
        request.headers(PayApi.getCommonHeaders(context));
        request.params("is_queue", 0);
        // The list is serialized into one JSON array string; uploadOrder passes a singleton list,
        // so the array holds one order.
        request.params("orders", GsonUtils.toJson(order));

        return request;
    }

    /**
     * Returns silently on a null or empty product list. Otherwise builds one order with fixed
     * amount 100, currency CNY, status "paid" and entity type "contact". The installation id comes
     * from preferences, or "" if never stored. Description and user id are added only when present
     * or when logged in.
     */
    public void uploadOrder(List<PayParams.Products> productsId, RecordModel recordModel, final CloudOrderSync.CloudOrder order) {

        if (productsId == null || productsId.size() <= 0) return;

        UploadOrderModel uploadOrderModel = new UploadOrderModel();
        uploadOrderModel.setOrderId(order.getOrderId());
        uploadOrderModel.setInstallationId((String) PrefsUtils.get(ElreVanBaseApplication.getInstance(), "talvavan_pay_installed_id", ""));
        uploadOrderModel.setProducts(productsId);
        uploadOrderModel.setAmount((float) 100);
        uploadOrderModel.setCurrency("CNY");
        uploadOrderModel.setModule("elrevan");
        uploadOrderModel.setPayStatus("paid");
        uploadOrderModel.setCreatedAt(formatTime(order.getCreateTime()));
        uploadOrderModel.setEntityName("contact");
        uploadOrderModel.setEntityAttributes(recordModel);
        if (order.getDescription() != null) {
            uploadOrderModel.setDescription(order.getDescription());
        }
        if (LoginSession.getInstance().isLogin()) {
            uploadOrderModel.setUserId(LoginSession.getInstance().getUserId());
        }
        String uploadInfo = "uploadModel " + new com.google.gson.Gson().toJson(uploadOrderModel);
        OrderSyncManager.<String>buildUploadRequest(ElreVanBaseApplication.getInstance(), ElrevanSyncService.class.getSimpleName(), Collections.singletonList(uploadOrderModel)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The order is marked synced only when the body parses and "jobs" equals "1"; any
                // other value leaves it unmarked, so the next recovery uploads it again.
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getString("jobs").equals("1")) {
                        // 写入已经同步
                        saveOrderSynced(order.getOrderId());
                    }
                } catch (Exception e) {
                    // A missing "jobs" key or a body that is not JSON throws here and is
                    // swallowed, so the order stays unsynced.
                    e.getMessage();
                }
            }

            // Failed uploads are not marked either, so they are retried on the next recoverOrders
            // call.
            @Override
            public void onError(Response<String> response) {

            }
        });
    }

    /**
     * The preference check runs first, so an order already acknowledged by the server never
     * reaches the product mapping or a second upload.
     */
    public final void uploadOrderProducts(RecordModel recordModel, CloudOrderSync.CloudOrder order) {

        // 是否已经同步 单个同步
        boolean b = isOrderSynced(order.getOrderId());
        if (b) return;
        List<String> list = new ArrayList<>();

        // A switch on a String throws NullPointerException if getProductKey returns null.
        String orderType = order.getProductKey();

        // The yixue ids are the first element of comboServiceIds rows 4, 0, 3, 2 and 1 in that
        // order. The rows must exist with at least one element, or this throws
        // ArrayIndexOutOfBoundsException before the switch.
        String yixue1 = ElrevanPayHelper.comboServiceIds[4][0];
        String yixue2 = ElrevanPayHelper.comboServiceIds[0][0];
        String yixue3 = ElrevanPayHelper.comboServiceIds[3][0];
        String yixue4 = ElrevanPayHelper.comboServiceIds[2][0];
        String yixue5 = ElrevanPayHelper.comboServiceIds[1][0];

        // The three "liunian" keys below use the first element of yearServiceIds rows 0 to 2.
        String yuexin1 = ElrevanPayHelper.yearServiceIds[0][0];
        String yuexin2 = ElrevanPayHelper.yearServiceIds[1][0];
        String yuexin3 = ElrevanPayHelper.yearServiceIds[2][0];

        // The three "liuyuedingyue" keys below use the first element of monthServiceIds rows 0 to
        // 2.
        String nianxun1 = ElrevanPayHelper.monthServiceIds[0][0];
        String nianxun2 = ElrevanPayHelper.monthServiceIds[1][0];
        String nianxun3 = ElrevanPayHelper.monthServiceIds[2][0];


        // Each key adds its ids in case order. For example, "hunyinganqingqingshiyefazhan" adds
        // yixue1 then yixue3, that is comboServiceIds[4][0] then comboServiceIds[3][0]. An
        // unlisted key adds nothing, so no upload happens and the order is never marked synced.
        switch (orderType) {
            case "liunian_detail_2019":
                list.add(yuexin1);
                break;
            case "liunian_detail_2020":
                list.add(yuexin2);
                break;
            case "liunian_future_year":
                list.add(yuexin3);
                break;
            // This package key adds both the first and the second year id.
            case "liunian_package_type3":
                list.add(yuexin1);
                list.add(yuexin2);
                break;
            case "liuyuedingyuesixmonth":
                list.add(nianxun1);
                break;
            case "liuyuedingyuethreemonth":
                list.add(nianxun2);
                break;
            case "liuyuedingyueonemonth":
                list.add(nianxun3);
                break;
            case "dadaishizengyan":
                list.add(yixue5);
                break;
            case "hunyinganqingqing":
                list.add(yixue1);
                break;
            case "jiankangzhuyi": // 易学 健康注意
                list.add(yixue2);
                break;
            case "shiyefazhan": // 易学 事业发展
                list.add(yixue3);
                break;
            case "caiyunzhuangkuang": // 易学 财运状况
                list.add(yixue4);
                break;
            case "hunyinganqingqingshiyefazhan":  // 易学 组合 2
                list.add(yixue1);
                list.add(yixue3);
                break;
            case "hunyinganqingqingcaiyunzhuangkuang":  // 易学 组合 2
                list.add(yixue1);
                list.add(yixue4);
                break;
            case "hunyinganqingqingjiankangzhuyi":  // 易学 组合 2
                list.add(yixue1);
                list.add(yixue2);
                break;
            case "hunyinganqingqingdadaishizengyan":  // 易学 组合 2
                list.add(yixue1);
                list.add(yixue5);
                break;
            case "shiyefazhancaiyunzhuangkuang":  // 易学 组合 2
                list.add(yixue3);
                list.add(yixue4);
                break;
            case "shiyefazhanjiankangzhuyi":  // 易学 组合 2
                list.add(yixue3);
                list.add(yixue2);
                break;
            case "shiyefazhandadaishizengyan":  // 易学 组合 2
                list.add(yixue3);
                list.add(yixue5);
                break;
            case "caiyunzhuangkuangjiankangzhuyi":  // 易学 组合 2
                list.add(yixue4);
                list.add(yixue2);
                break;
            case "caiyunzhuangkuangdadaishizengyan":  // 易学 组合 2
                list.add(yixue4);
                list.add(yixue5);
                break;
            case "jiankangzhuyidadaishizengyan":  // 易学 组合 2
                list.add(yixue2);
                list.add(yixue5);
                break;
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuang": // 易学 3 组合
                list.add(yixue1);
                list.add(yixue3);
                list.add(yixue4);
                break;
            case "hunyinganqingqingshiyefazhanjiankangzhuyi":  // 易学 3 组合
                list.add(yixue1);
                list.add(yixue3);
                list.add(yixue2);
                break;
            case "hunyinganqingqingshiyefazhandadaishizengyan":  // 易学 3 组合
                list.add(yixue1);
                list.add(yixue3);
                list.add(yixue5);
                break;
            case "hunyinganqingqingcaiyunzhuangkuangjiankangzhuyi":  // 易学 3 组合
                list.add(yixue1);
                list.add(yixue4);
                list.add(yixue2);
                break;
            case "hunyinganqingqingcaiyunzhuangkuangdadaishizengyan":  // 易学 3 组合
                list.add(yixue1);
                list.add(yixue4);
                list.add(yixue5);
                break;
            case "hunyinganqingqingjiankangzhuyidadaishizengyan":  // 易学 3 组合
                list.add(yixue1);
                list.add(yixue2);
                list.add(yixue5);
                break;
            case "shiyefazhancaiyunzhuangkuangjiankangzhuyi":  // 易学 3 组合
                list.add(yixue3);
                list.add(yixue4);
                list.add(yixue2);
                break;
            case "shiyefazhancaiyunzhuangkuangdadaishizengyan":  // 易学 3 组合
                list.add(yixue3);
                list.add(yixue4);
                list.add(yixue5);
                break;
            case "shiyefazhanjiankangzhuyidadaishizengyan":  // 易学 3 组合
                list.add(yixue3);
                list.add(yixue2);
                list.add(yixue5);
                break;
            case "caiyunzhuangkuangjiankangzhuyidadaishizengyan":  // 易学 3 组合
                list.add(yixue4);
                list.add(yixue2);
                list.add(yixue5);
                break;
            // Four-item combos add yixue1, yixue3, yixue4, yixue2, yixue5 in that relative order,
            // skipping the one not in the key.
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyi":  // 易学 4 组合
                list.add(yixue1);
                list.add(yixue3);
                list.add(yixue4);
                list.add(yixue2);
                break;
            case "hunyinganqingqingshiyefazhanjiankangzhuyidadaishizengyan":  // 易学 4 组合
                list.add(yixue1);
                list.add(yixue3);
                list.add(yixue2);
                list.add(yixue5);
                break;
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuangdadaishizengyan":  // 易学 4 组合
                list.add(yixue1);
                list.add(yixue3);
                list.add(yixue4);
                list.add(yixue5);
                break;

            case "hunyinganqingqingcaiyunzhuangkuangjiankangzhuyidadaishizengyan":  // 易学 4 组合
                list.add(yixue1);
                list.add(yixue4);
                list.add(yixue2);
                list.add(yixue5);
                break;
            case "shiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan":  // 易学 4 组合
                list.add(yixue3);
                list.add(yixue4);
                list.add(yixue2);
                list.add(yixue5);
                break;
            // The full combo key adds all five yixue ids.
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan":  // 5组合
                list.add(yixue1);
                list.add(yixue3);
                list.add(yixue4);
                list.add(yixue2);
                list.add(yixue5);
                break;
        }

        // Each matched id becomes a Products entry that has only its id set.
        List<PayParams.Products> products = new ArrayList<>();
        if (list.size() > 0) {
            for (String s : list) {
                PayParams.Products data = new PayParams.Products();
                data.setId(s);
                products.add(data);
            }
        }
        // Ids that repeat across different keys are allowed; within one key each id is added at
        // most once, so no product is duplicated.
        if (products.size() > 0) {
            // 有id 并且查到联系人
            uploadOrder(products, recordModel, order);
        }
    }

    /**
     * DateFormat.format accepts a Number and reads it as epoch milliseconds. The default locale
     * and time zone apply, so 0 prints as "1970-01-01 08:00:00" on a UTC+8 device. A new formatter
     * is made on each call because SimpleDateFormat instances are not thread-safe to share.
     */
    public final String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(time);
    }

    /**
     * The raw order id is used as the preference key, so it shares a key space with other
     * preferences such as "talvavan_pay_installed_id".
     */
    public final void saveOrderSynced(String orderId) {
        String message = "已同步" + " orderId" + orderId;
        // Stores true under the order id; isOrderSynced reads that same key back.
        PrefsUtils.put(ElreVanBaseApplication.getInstance(), orderId, true);
    }

    public final boolean isOrderSynced(String orderId) {
        String message = "需要同步" + " orderId" + orderId;
        // Returns false when the key was never written. The cast requires any value stored under
        // this key to be a Boolean.
        return (boolean) PrefsUtils.get(ElreVanBaseApplication.getInstance(), orderId, false);
    }

    /**
     * Queries cloud orders for this user, device, channel and appType. It then restores only
     * orders whose module is "elrevan", in the asynchronous callback.
     */
    public void recoverOrders(Context context) {
        String userID = LoginSession.getInstance().getUserId();
        String deviceId = StringUtils.getDeviceId(context);
        String channlId = ChannelUtil.getUmengChannel(context);
        // Results arrive later in the callback, so recoverOrders returns before any order is
        // restored or uploaded.
        CloudOrderSync.getInstance(context).queryOrders(userID, null, deviceId, appType, channlId, new CloudOrderSync.Callback<CloudOrderSync.OrderList>() {

            @Override
            public void onResult(CloudOrderSync.OrderList data) {
                // A null result is only logged; nothing is restored.
                if (data == null) {
                    Log.d("asyncOrderRecover", "data si null");
                    return;
                }

                Log.d("GsonUtils.toJson(data) ", GsonUtils.toJson(data));

                List<CloudOrderSync.CloudOrder> list = data.getOrders();

                // The size check assumes getOrders returns a non-null list.
                if (list.size() > 0) {
                    for (CloudOrderSync.CloudOrder order : list) {
                        // The constant comes first so an order with a null module is skipped
                        // rather than throwing.
                        if ("elrevan".equals(order.getModule())) {
                            restoreOrder(order);
                        }
                    }
                }
            }
        });
    }

    // 查到联系人则补单
    public final void restoreOrder(CloudOrderSync.CloudOrder order) {

        // The order's content holds a JSON string that is parsed into ContentDataBean; the
        // getSubject chain below assumes the parse and subject are non-null.
        String retrun_string = order.getContent().getData();
        ContentDataBean contentDataBean = GsonUtils.fromJson(retrun_string, ContentDataBean.class);

        List<ContentDataBean.SubjectBean.ContentBean> list = contentDataBean.getSubject().getContent();

        if (list != null && list.size() > 0) {

            // Only the first subject entry is used; any further entries are ignored.
            ContentDataBean.SubjectBean.ContentBean contentBean = list.get(0);
            if (contentBean == null) {
                return;
            }

            String name = contentBean.getName();
            int gender = contentBean.getGender();
            String birthday = contentBean.getBirthday();
            String calendarType = contentBean.getCalendarType();
            String defaultHour = contentBean.getDefaultHour();

            RecordModel contactCloudEntity = new RecordModel();
            contactCloudEntity.setName(name);
            // Any value other than 0 maps to "male", so an unexpected 2 also becomes "male".
            if (gender == 0) { // 服务器 0 女  1 男
                contactCloudEntity.setGender("female");
            } else {
                contactCloudEntity.setGender("male");
            }
            contactCloudEntity.setBirthday(birthday);
            contactCloudEntity.setCalendarType(calendarType);

            contactCloudEntity.setTimezone(PayHelper.getTimeZone());
            // The cloud record always says false here, while the raw defaultHour string from the
            // server is still passed to the contact built below.
            contactCloudEntity.setDefaultHour(false);

            // This contact carries the raw integer gender, the device's time zone offset in hours
            // and an empty services list; it serves only as the lookup key for
            // findMatchingContact.
            ElrevanContact newContact = ElrevanContact.newElrevanContact(name, gender, contactCloudEntity.getBirthday(), contactCloudEntity.getCalendarType(), defaultHour, CommonUtils.getTimeZoneOffsetHours(), new ArrayList<Contacts.ContactsBean.ServicesBean>());
            ContactWrapper elrevanContact = ContactRepository.getInstance().findMatchingContact(newContact);
            // Without a matching local contact the order is neither uploaded nor marked synced, so
            // a later recovery tries it again.
            if (elrevanContact != null) {
                // 查询到联系人 上传服务器
                uploadOrderProducts(contactCloudEntity, order);
            }
        }

    }
}
