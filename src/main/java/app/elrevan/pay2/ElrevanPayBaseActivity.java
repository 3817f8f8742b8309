/*
 * Connects payment results to contact upload. When a payment succeeds, the JSON that came with the
 * order is turned into a contact object with one service entry per purchased service, and every
 * entry carries the order id. That contact is sent with uploadContacts. A non-null reply is saved
 * locally, and success broadcasts go out. A failure or a null reply starts a retry ladder driven
 * by payStep. The first failure retries silently after 2 s, the second shows an error dialog with
 * a retry button, and later ones add a help action. Each success, failure or cancel result is also
 * sent as a tracking event built from the product's name and price.
 */
package app.elrevan.pay2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import app.datalog.DataTracker;
import app.tracking.event.PayEvent;
import com.google.gson.Gson;
import com.talvavan.elrevan.lib.system.bean.ElrevanSCBean;
import com.talvavan.pay.http.GsonUtils;
import elrevan.api.ElrevanApi;
import app.elrevan.data.ContactRepository;
import app.elrevan.pay.LoginHandlerHolder;
import ui.dialog.DialogHelper;
import ui.dialog.TipsDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.DialogManager;
import app.dialog.manager.DefaultDialogManagerProvider;
import app.dialog.manager.DialogManagerProvider;
import star.util.Logger;
import lib.core.pay.goods.GoodsInfoQuery;
import app.version.BaseServiceHelper;
import app.rx.LifecycleBinder;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts.ContactsBean;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts.ContactsBean.ServicesBean;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts.ContactsBean.ServicesBean.ExtendInfoBean;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.pay.MMCPayController;

/**
 * 封装支付，将支付放入basehelper中
 * 支付粘合类
 */
public abstract class ElrevanPayBaseActivity extends BaseServiceHelper implements MMCPayController.OnPayResultListener {
    /**
     * Set once in the static block; reportPayStatus passes it as the service id when looking up
     * product info.
     */
    public static String serviceId;
    /**
     * Created in onCreate; showLoading and hideLoading use it, so they must not run before
     * onCreate.
     */
    public DialogManager loadingView;
    /**
     * Holds only the latest silent-retry handler; onDestroy clears its pending callbacks.
     */
    public Handler delayHandler;
    /**
     * Counts failed uploads for the current contact JSON. onPaySuccess and startPay reset it to 0,
     * and showGuideThenPay raises it after choosing how to react.
     */
    public int payStep;

    static {
        boolean debug = Logger.debug;
        serviceId = "111116";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView = createDialogFactory().provide(getActivity());
    }

    /**
     * Subclasses can override this to supply a different loading-dialog implementation.
     */
    public DialogManagerProvider createDialogFactory() {
        return new DefaultDialogManagerProvider();
    }

    @Override
    public void onDestroy() {
        // Removes a pending silent retry so it cannot run after the activity is destroyed.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        // Cancels API requests made with this object as the tag before the parent tears down.
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }

    /**
     * Default hook returning no extra parameters; subclasses may override it.
     */
    public Map<String, String> getPayParams() {
        return null;
    }

    @Override
    public void onPayFailed(String orderId, String product_id, String product_group_id, MMCPayController.ServiceContent serviceContent) {
        // Runs the local failure handling first, then reports the failed result to tracking.
        handlePayFailure(product_id, product_group_id, serviceContent);
        reportPayStatus(false, orderId, product_group_id);
    }

    @Override
    public void onPayCancel(String orderId, String product_id, String product_group_id, MMCPayController.ServiceContent serviceContent) {
        handlePayCancel(product_id, product_group_id, serviceContent);
        reportPayStatus(false, orderId, product_group_id);
    }

    /**
     * 联系人上传成功后回调，发送刷新广播
     */
    @Override
    public void handlePaySuccess(String productID, String product_id, MMCPayController.ServiceContent content) {
        notifySuccess(product_id);
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.elrevan.action.click");
        getActivity().sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("talvavan_elrevan_refresh_person");
        intent2.putExtra("talvavan_elrevan_login", true);
        intent2.putExtra("talvavan_elrevan_pay", true);
        getActivity().sendBroadcast(intent2);

    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void handlePayCancel(String product_id, String product_group_id, MMCPayController.ServiceContent serviceContent) {
        notifyCancel();
    }

    @Override
    public void handlePayFailure(String error, String errorMsg, MMCPayController.ServiceContent serviceContent) {
        notifyFailure();
    }

    /**
     * 上报支付结果，并把订单中的联系人信息上传
     */
    @Override
    public void onPaySuccess(String orderId, String product_id, String product_group_id, MMCPayController.ServiceContent serviceContent) {
        // Reports success before the upload starts, so tracking records the payment even if the
        // contact upload later fails.
        reportPayStatus(true, orderId, product_group_id);
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "cost-zhifu", new HashMap<>());
        String logText = "Alden orderId:" + orderId + ",productId:" + product_id
                + ",serverId:" + product_group_id + ",serviceContent:" + serviceContent.getContent();
        // The service content must hold a subject with at least one content entry; only the first
        // entry is used, and an empty list throws.
        ElrevanSCBean scBean = GsonUtils.getGson().fromJson(serviceContent.getContent(), ElrevanSCBean.class);
        ElrevanSCBean.SubjectBean.ContentBean contentBean = scBean.getSubject().getContent().get(0);

        ContactsBean contact = new ElrevanContact();
        contact.setName(contentBean.getName());
        contact.setGender(contentBean.getGender());
        contact.setBirthday(contentBean.getBirthday());
        contact.setCalendar_type(contentBean.getCalendar_type());
        contact.setDefault_hour(contentBean.getDefault_hour());
        contact.setTime_zone_diff(contentBean.getTime_zone_diff());
        List<ServicesBean> services = new ArrayList<>();
        List<ElrevanSCBean.SubjectBean.ContentBean.ServicesBean> serviceScList = contentBean.getServices();
        // Each purchased service becomes one ServicesBean tagged with this order id. An empty
        // service list gives a contact with no services.
        for (ElrevanSCBean.SubjectBean.ContentBean.ServicesBean servicesSc : serviceScList) {
            ServicesBean servicesBean = new ServicesBean();
            servicesBean.setOrder_sn(orderId);
            servicesBean.setService(servicesSc.getService());
            ExtendInfoBean extendInfoBean = new ExtendInfoBean();
            // With no source extend info, an empty ExtendInfoBean is still attached, so every
            // service has a non-null extend_info.
            if (servicesSc.getExtend_info() != null) {
                extendInfoBean.setMonth(servicesSc.getExtend_info().getMonth());
                extendInfoBean.setYear(servicesSc.getExtend_info().getYear());
                // The payload and the optional gmOrderId are added only when the service has a
                // non-empty month. gmOrderId is copied only if it is non-empty too.
                if(!TextUtils.isEmpty(servicesSc.getExtend_info().getMonth())){
                    extendInfoBean.setDeveloperPayload(orderId);
                    if(!TextUtils.isEmpty(servicesSc.getExtend_info().getGmOrderId())){
                        extendInfoBean.setGmOrderId(servicesSc.getExtend_info().getGmOrderId());
                    }
                }
            }
            servicesBean.setExtend_info(extendInfoBean);
            services.add(servicesBean);
        }
        contact.setServices(services);
        Gson gson = new Gson();
        String json = gson.toJson(contact);
        // A new order starts the retry ladder from the silent step.
        payStep = 0;
        submitPayRequest(json, product_id, product_group_id, serviceContent);
    }

    /**
     * Uploads the contact JSON on the io scheduler and handles the reply on the main thread. The
     * same arguments are captured for each retry, so every attempt resends identical JSON.
     */
    public final void submitPayRequest(final String json, final String product_id, final String product_group_id, final MMCPayController.ServiceContent serviceContent) {
        String logText = "Alden json:" + json;
        ElrevanApi.getInstance().uploadContacts(this, json)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleBinder.with(getActivity()).bindUntilEvent(8))
                .subscribe(new Observer<ElrevanContact>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog appears as soon as the subscription starts, before
                        // any network reply.
                        showLoading(getActivity().getString(R.string.elrevan_plug_watting));
                    }

                    @Override
                    public void onNext(ElrevanContact value) {
                        // Only a non-null contact counts as success; it is saved through
                        // ContactRepository before the success broadcasts go out.
                        if (value != null) {
                            ContactRepository.getInstance().saveContact(value);
                            handlePaySuccess(product_id, product_group_id, serviceContent);
                        } else {
                            // A null reply is handled like an error and enters the retry ladder.
                            showGuideThenPay(json, product_id, product_group_id, serviceContent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the spinner before choosing a retry path, so a dialog shown next
                        // is not covered by it.
                        hideLoading();
                        showGuideThenPay(json, product_id, product_group_id, serviceContent);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * Turns the service content into the contact JSON the same way onPaySuccess does, then reports
     * success, resets payStep and uploads. Unlike onPaySuccess, it sends no AppsFlyer event.
     */
    public void startPay(final String orderId, String product_id, String product_group_id, MMCPayController.ServiceContent serviceContent) {
        reportPayStatus(true, orderId, product_group_id);
        String logText = "Alden orderId:" + orderId + ",productId:" + product_id
                + ",serverId:" + product_group_id + ",serviceContent:" + serviceContent.getContent();
        ElrevanSCBean scBean = GsonUtils.getGson().fromJson(serviceContent.getContent(), ElrevanSCBean.class);
        ElrevanSCBean.SubjectBean.ContentBean contentBean = scBean.getSubject().getContent().get(0);

        ContactsBean contact = new ElrevanContact();
        contact.setName(contentBean.getName());
        contact.setGender(contentBean.getGender());
        contact.setBirthday(contentBean.getBirthday());
        contact.setCalendar_type(contentBean.getCalendar_type());
        contact.setDefault_hour(contentBean.getDefault_hour());
        contact.setTime_zone_diff(contentBean.getTime_zone_diff());
        List<ServicesBean> services = new ArrayList<>();
        List<ElrevanSCBean.SubjectBean.ContentBean.ServicesBean> serviceScList = contentBean.getServices();
        for (ElrevanSCBean.SubjectBean.ContentBean.ServicesBean servicesSc : serviceScList) {
            ServicesBean servicesBean = new ServicesBean();
            servicesBean.setOrder_sn(orderId);
            servicesBean.setService(servicesSc.getService());
            ExtendInfoBean extendInfoBean = new ExtendInfoBean();
            if (servicesSc.getExtend_info() != null) {
                extendInfoBean.setMonth(servicesSc.getExtend_info().getMonth());
                extendInfoBean.setYear(servicesSc.getExtend_info().getYear());
                if(!TextUtils.isEmpty(servicesSc.getExtend_info().getMonth())){
                    extendInfoBean.setDeveloperPayload(orderId);
                    if(!TextUtils.isEmpty(servicesSc.getExtend_info().getGmOrderId())){
                        extendInfoBean.setGmOrderId(servicesSc.getExtend_info().getGmOrderId());
                    }
                }
            }
            servicesBean.setExtend_info(extendInfoBean);
            services.add(servicesBean);
        }
        contact.setServices(services);
        Gson gson = new Gson();
        String json = gson.toJson(contact);
        payStep = 0;
        submitPayRequest(json, product_id, product_group_id, serviceContent);
    }

    /**
     * The third argument is a product group id in every call here, despite its name. The product
     * info is looked up asynchronously, and the tracking event is sent only if that lookup
     * succeeds.
     */
    public final void reportPayStatus(final boolean result, final String orderId, final String product_id) {
        GoodsInfoQuery.query(getContext(), serviceId, product_id, null, new GoodsInfoQuery.Callback() {
                    @Override
                    public void onSuccess(final GoodsInfoQuery.GoodsInfo result1) {

                        final PayEvent.Builder builder = DataTracker.getInstance().newCouponBuilder();
                        builder.setGoodsName(result1.name);
                        builder.setOrderId(orderId);
                        builder.setPayPrice(result1.price);
                        builder.setPayWay(MMCPayController.payWay + "");
                        builder.setPayResult(result);
                        builder.build().send();
                    }

                    @Override
                    public void onError(String error) {

                    }
                }
        );
    }

    public void showLoading(String msg) {
        loadingView.getController().show(getActivity(), msg, false);
    }

    public void hideLoading() {
        loadingView.getController().dismiss();
    }


    /**
     * Chooses a reaction from payStep, then increments it. A value of 0 retries silently after
     * 2000 ms. A value of 1 shows an error dialog whose confirm button retries. Values of 2 or
     * more show an error dialog with a help action and a separate retry button. Cancelling either
     * dialog stops the ladder until a new payment starts it.
     */
    public final void showGuideThenPay(final String json, final String product_id, final String product_group_id, final MMCPayController.ServiceContent serviceContent) {
        switch (payStep) {
            case 0:
                //不弹窗提示，延长2s重新上传
                delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitPayRequest(json, product_id, product_group_id, serviceContent);
                    }
                }, 2000);
                break;
            case 1:
                //弹窗提示，确定之后上传
                DialogHelper.showPayErrorDialog(getActivity(), new TipsDialog.DualButtonListener() {
                    @Override
                    public void onConfirm() {
                        submitPayRequest(json, product_id, product_group_id, serviceContent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            default:
                //弹窗提示，确定则进入引导，点击另一按钮重新上传
                DialogHelper.showPayErrorDialogWithHelp(getActivity(), new TipsDialog.DualButtonListener() {
                    @Override
                    public void onConfirm() {
                        // The confirm action hands the activity to the registered login handler,
                        // if one exists, and does not retry the upload.
                        if (LoginHandlerHolder.getHandler() != null) {
                            LoginHandlerHolder.getHandler().onLoginChanged(getActivity());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }, new TipsDialog.SingleButtonListener() {
                    @Override
                    public void onClick() {
                        submitPayRequest(json, product_id, product_group_id, serviceContent);
                    }
                });
                break;
        }
        // Raised after the reaction is set up, so the next failure moves one step up the ladder.
        payStep++;
    }

    /**
     * Subclasses start the actual payment flow here; the isRepay flag separates a repeat payment
     * from a first one.
     */
    public abstract void launchPayment(Activity activity, String from, MMCPayController.ServiceContent serviceContent, String name, String product_group_id, boolean isRepay);
}
