/*
 * Turns a service key into a list of checkout products plus matching named service models, then
 * sends them with a record of the contact through PayQueueManager. A successful payment records
 * the order, reports it, rebuilds the contact with its paid services from the stored service
 * content JSON, and uploads it through ElrevanApi. A failed or empty upload feeds
 * checkPermissionAndPay, which retries on a delay first and then through dialogs. State is shared
 * through fields: one of the pay entry points (payYearService, payLunarMonths, payComboService)
 * must run first, because it sets contact, serverId, serviceContent and serviceModels, which
 * onPaySuccess reads later.
 */
package app.elrevan.pay2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ServiceModel;
import com.talvavan.elrevan.lib.system.bean.ElrevanSCBean;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import pay.checkout.manager.PayCallback;
import pay.checkout.manager.PayQueueManager;

import app.elrevan.pay.LoginHandlerHolder;
import app.elrevan.pay4.DateLabels;
import app.dialog.DialogManager;
import app.dialog.manager.DefaultDialogManagerProvider;
import app.dialog.manager.DialogManagerProvider;
import app.datalog.DataTracker;
import lib.core.pay.goods.GoodsInfoQuery;
import app.payview.PayViewCallback;
import app.rx.LifecycleBinder;
import app.tracking.event.PayEvent;
import pay.checkout.CheckoutHelper;
import pay.checkout.LoadingDialog;
import pay.checkout.ToastUtil;

import app.elrevan.data.ContactRepository;
import com.talvavan.pay.http.GsonUtils;
import elrevan.api.ElrevanApi;
import ui.dialog.DialogHelper;
import ui.dialog.TipsDialog;

import e.l.e.a.facade.LoginSession;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.numerology.Lunar;
import oms.mmc.pay.MMCPayController;

/**
 * Drives purchases for the elrevan module: builds products from service keys, runs the checkout,
 * then uploads the paid contact and retries the upload on failure. The Handler is created with the
 * constructing thread's Looper, so construct this on a thread that has one, normally the main
 * thread.
 */
public class ElrevanPayHelper {
    /**
     * Contact of the purchase in progress, set by each pay entry point; onPaySuccess reads its
     * contact id when recording the order.
     */
    public ContactWrapper contact;
    /**
     * Receives onPaySuccess with the server id once the uploaded contact has been saved.
     */
    public PayViewCallback viewCallback;
    /**
     * Built in the constructor from createPayManager(); its controller shows and hides the pay
     * message view.
     */
    public DialogManager payManager;
    /**
     * Counts upload failures for the current order: 0 picks the delayed retry, 1 the plain retry
     * dialog, 2 or more the dialog with a help action. onPaySuccess resets it to 0 for each new
     * order.
     */
    public int clickCount;
    /**
     * Runs the delayed retry of checkPermissionAndPay; cancelPendingCallbacks clears it.
     */
    public Handler handler = new Handler();
    /**
     * Service key of the purchase in progress, passed on to the order report and the contact
     * upload.
     */
    public String serverId;

    /**
     * Row i holds the product ids for yearServiceKeys[i]; rows can hold more than one id, and each
     * id then needs its own entry in the years array.
     */
    public static final String[][] yearServiceIds = new String[][]{
            {"100380006"},
            {"100380007"},
            {"100380008"},
            {"100380006", "100380007"},
    };

    /**
     * Matched by exact equality in payYearService; its index selects the row in yearServiceIds.
     */
    public static final String[] yearServiceKeys = new String[]{
            "liunian_detail_2019",
            "liunian_detail_2020",
            "liunian_future_year",
            "liunian_package_type3",
    };

    /**
     * Rows are read directly by payLunarMonths: row 0 for a 6 month purchase, row 1 for 3 months,
     * row 2 for 1 month.
     */
    public static final String[][] monthServiceIds = new String[][]{
            {"100380012"},
            {"100380011"},
            {"100380009"},
    };

    /**
     * 组合服务商品id
     */
    public static final String[][] comboServiceIds = new String[][]{
            {"100380003"},
            {"100380005"},
            {"100380002"},
            {"100380004"},
            {"100380001"},
            {"100380001", "100380004"},
            {"100380001", "100380002"},
            {"100380001", "100380003"},
            {"100380001", "100380005"},
            {"100380004", "100380002"},
            {"100380004", "100380003"},
            {"100380004", "100380005"},
            {"100380002", "100380003"},
            {"100380002", "100380005"},
            {"100380003", "100380005"},
            {"100380001", "100380004", "100380002"},
            {"100380001", "100380004", "100380003"},
            {"100380001", "100380004", "100380005"},
            {"100380001", "100380002", "100380003"},
            {"100380001", "100380002", "100380005"},
            {"100380001", "100380003", "100380005"},
            {"100380004", "100380002", "100380003"},
            {"100380004", "100380002", "100380005"},
            {"100380004", "100380003", "100380005"},
            {"100380002", "100380003", "100380005"},
            {"100380001", "100380004", "100380002", "100380003"},
            {"100380001", "100380004", "100380002", "100380005"},
            {"100380001", "100380002", "100380003", "100380005"},
            {"100380001", "100380004", "100380003", "100380005"},
            {"100380004", "100380002", "100380003", "100380005"},
            {"100380001", "100380004", "100380002", "100380003", "100380005"},

            // 热门年报
            {"100390022", "102150001", "102150003", "102150004", "102150002", "102150005"}
    };

    /**
     * Entry i is the key for comboServiceIds[i], so both arrays must keep the same order and
     * length when entries are added; for example "hunyinganqingqingshiyefazhan" at index 5 maps to
     * {"100380001", "100380004"}.
     */
    public static final String[] comboKeys = new String[]{
            "jiankangzhuyi",
            "dadaishizengyan",
            "caiyunzhuangkuang",
            "shiyefazhan",
            "hunyinganqingqing",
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
            "hunyinganqingqingcaiyunzhuangkuangjiankangzhuyidadaishizengyan",
            "hunyinganqingqingshiyefazhanjiankangzhuyidadaishizengyan",
            "shiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan",
            "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan",
            // 热门年报
            "package_mingpanall_hotyear_new"
    };
    /**
     * Names given to service models by buildServiceModels, picked by fixed index, so reordering
     * this array changes which name each product id gets.
     */
    public static final String[] serviceNames = new String[]{
            "marriage",
            "cause",
            "fortune",
            "health",
            "master",
            "elrevan_year",
            "elrevan_month"
    };

    /**
     * Used by the upload, dialog and broadcast code and as the activity passed to payForContact by
     * every pay entry point.
     */
    public Activity mActivity;
    /**
     * Service models of the current order; onPaySuccess does nothing while this is null.
     */
    public List<ServiceModel> serviceModels;
    /**
     * Holds the JSON content that onPaySuccess parses to rebuild the contact after payment.
     */
    public MMCPayController.ServiceContent serviceContent;
    /**
     * Refreshed after a failed payment so the caller can redraw.
     */
    public Refreshable payCallback;
    /**
     * True only while a checkout started by payForContact is waiting for a result; each callback
     * returns early once it is false, so only the first result is handled.
     */
    public boolean paying;
    /**
     * Created for each checkout and left showing after a successful payment, so the following
     * contact upload keeps it on screen until notifyPaySuccess or the upload observer dismisses
     * it.
     */
    public LoadingDialog progressDialog;

    /**
     * Stores the activity and callbacks, then builds the pay manager through createPayManager().
     */
    public ElrevanPayHelper(Activity activity, Refreshable payCallback, PayViewCallback viewCallback) {
        this.mActivity = activity;
        this.payCallback = payCallback;
        this.viewCallback = viewCallback;
        // createPayManager() is an overridable method called from the constructor, so an override
        // runs before any subclass fields are initialised.
        DialogManagerProvider managerProvider = createPayManager();
        payManager = managerProvider.provide(activity);
    }

    /**
     * Wraps each id in a product with no parameters, keeping the order of the ids; no ids gives an
     * empty list.
     */
    public final List<PayParams.Products> buildProducts(String... productIds) {
        List<PayParams.Products> products = new ArrayList<>();
        for (int i = 0; i < productIds.length; i++) {
            PayParams.Products product = new PayParams.Products();
            product.setId(productIds[i]);
            products.add(product);
        }
        return products;
    }

    /**
     * Gives one model per id, in order, named by a fixed id-to-name table; for example
     * ("100380001", "100380004") gives names "marriage" then "cause".
     */
    public final List<ServiceModel> buildServiceModels(String... productIds) {
        List<ServiceModel> serviceModels = new ArrayList<>();
        for (int i = 0; i < productIds.length; i++) {
            ServiceModel serviceModel = new ServiceModel();
            // Ids not in any branch still add a model, only without a name.
            if ("100380003".equals(productIds[i])) {
                serviceModel.setName(serviceNames[3]);
            } else if ("100380005".equals(productIds[i])) {
                serviceModel.setName(serviceNames[4]);
            } else if ("100380002".equals(productIds[i])) {
                serviceModel.setName(serviceNames[2]);
            } else if ("100380004".equals(productIds[i])) {
                serviceModel.setName(serviceNames[1]);
            } else if ("100380001".equals(productIds[i])) {
                serviceModel.setName(serviceNames[0]);
            } else if ("100380006".equals(productIds[i]) || "100380007".equals(productIds[i]) || "100380008".equals(productIds[i])) {
                serviceModel.setName(serviceNames[5]);
            } else if ("100380009".equals(productIds[i]) || "100380011".equals(productIds[i]) || "100380012".equals(productIds[i])) {
                serviceModel.setName(serviceNames[6]);
            }
            serviceModels.add(serviceModel);
        }
        return serviceModels;
    }

    /**
     * Pairs ids and years by index: productIds[i] gets a "year" parameter holding years[i] as a
     * string, so years needs at least as many entries as there are ids.
     */
    public final List<PayParams.Products> buildYearProducts(int[] years, String... productIds) {
        List<PayParams.Products> products = new ArrayList<>();
        JsonObject jsonObject;
        for (int i = 0; i < productIds.length; i++) {
            PayParams.Products product = new PayParams.Products();
            product.setId(productIds[i]);
            jsonObject = new JsonObject();
            // The year goes in as a string, not a number, in the parameter JSON.
            jsonObject.addProperty("year", String.valueOf(years[i]));
            product.setParameters(jsonObject);
            products.add(product);
        }
        return products;
    }

    /**
     * 支付，购买紫微斗数所有商品
     *
     * @param contact     记录的联系人
     * @param products    商品
     * @param mIsGoogleApp 是否使用谷歌商店的支付
     */
    public void payForContact(final Activity ac, ContactWrapper contact, List<PayParams.Products> products, boolean mIsGoogleApp) {
        // Shows an error and stops when there is no contact to attach the order to.
        if (contact == null && ac != null) {
            ToastUtil.show(ac, ac.getString(R.string.tip_get_user_info_fail));
            return;
        }

        // Copies the contact's birth data into the order record; gender code 1 maps to male, any
        // other code to not male.
        RecordModel recordModel = new RecordModel();
        recordModel.setName(contact.getName());
        recordModel.setMale(contact.getGender() == 1);
        recordModel.setBirthday(contact.getBirthday());
        recordModel.setCalendarType(contact.getCalendarType());
        recordModel.setDefaultHour(contact.getDefaultHour());
        recordModel.setTimezone(contact.getTimeZone());
        // The user id is set only for a logged-in session, on both the record here and the params
        // below.
        if (LoginSession.getInstance().isLogin()) {
            recordModel.setUserId(LoginSession.getInstance().getUserId());
        }

        // Builds the pay request from the fixed values "10038", "elrevan" and "contact", the
        // record and the product list.
        PayParams params = PayParams.genPayParams(ac, "10038", "elrevan", "contact", recordModel, products);
        // The shown entry points all pass false here.
        params.setGoogleSub(mIsGoogleApp);

        if (LoginSession.getInstance().isLogin()) {
            params.setUserId(LoginSession.getInstance().getUserId());
        }
        // The dialog cannot be cancelled, so it stays until a callback or the later upload
        // dismisses it.
        progressDialog = new LoadingDialog(ac);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Set before pay() so that a callback arriving at once is still accepted.
        paying = true;
        PayQueueManager.getInstance().pay(ac, params, new PayCallback() {
            @Override
            public void onFailure(String msg) {
                // Ignores repeated or late results once one callback has already handled this
                // checkout.
                if (!paying) {
                    return;
                }
                paying = false;
                String mother = "支付失败" + msg;
                // UI work runs only while the activity is alive; the flag is cleared either way.
                if (ac != null && !ac.isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ac, msg, Toast.LENGTH_SHORT).show();
                    // Lets the owner redraw after a failed payment.
                    if (payCallback != null) {
                        payCallback.refresh();
                    }
                }
            }

            @Override
            public void onSuccess(String order, Purchase result, SkuDetails payInfo) {
                // Same one-shot guard as onFailure.
                if (!paying) {
                    return;
                }
                paying = false;

                // The progress dialog is not dismissed here; onPaySuccess starts the contact
                // upload, which dismisses it when it ends.
                if (ac != null) {
                    Toast.makeText(ac, "支付成功" + order, Toast.LENGTH_SHORT).show();
                    onPaySuccess(order);
                }
            }

            @Override
            public void onCancel() {
                // Same one-shot guard; a cancel only hides the dialog and shows a toast, with no
                // refresh.
                if (!paying) {
                    return;
                }
                paying = false;
                // UI is touched only while the activity is still alive.
                if (ac != null && !ac.isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ac, "取消支付", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides whatever the pay manager's controller is showing; called after each upload outcome.
     */
    public void dismissPayView() {
        payManager.getController().dismiss();
    }

    /**
     * Uploads the serialized contact and routes the result: a non-null contact is saved and
     * announced, while a null result or an error goes to checkPermissionAndPay for another attempt
     * with the same arguments.
     */
    public final void loadContactAndPay(final String json, final String serviceId, final String serverId, final MMCPayController.ServiceContent serviceContent) {
        String str = "Halvard" + " json:" + json;
        // The upload runs on the io scheduler and its results are delivered on the main thread.
        ElrevanApi.getInstance().uploadContacts(this, json)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // 上传紫微数据
                        if (progressDialog != null) {
                            // Reuses the checkout dialog when one exists; retries after it was
                            // dismissed show it again.
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        } else {
                            // Without a checkout dialog, the pay manager shows a waiting message
                            // instead.
                            showPayMessage(mActivity.getString(R.string.elrevan_plug_watting));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleBinder.with(mActivity).bindUntilEvent(8))

                .subscribe(new Observer<ElrevanContact>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ElrevanContact elrevanContact) {
                        // A null body counts as a failure and goes to the retry path, like an
                        // error.
                        if (elrevanContact != null) {
                            ContactRepository.getInstance().saveContact(elrevanContact);
                            notifyPaySuccess(serviceId, serverId, serviceContent);
                        } else {
                            // Retries with the same JSON and ids; clickCount decides how.
                            checkPermissionAndPay(json, serviceId, serverId, serviceContent);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Hides the progress views before retrying, so the retry dialogs are not
                        // covered.
                        if (mActivity != null && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        dismissPayView();
                        // Every upload error leads to another attempt, delayed or offered in a
                        // dialog, by clickCount.
                        checkPermissionAndPay(json, serviceId, serverId, serviceContent);
                    }

                    @Override
                    public void onComplete() {
                        // After a successful value, notifyPaySuccess has already hidden these, so
                        // this only matters when nothing was delivered.
                        if (mActivity != null && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        dismissPayView();
                    }
                });
    }

    /**
     * Removes the pending delayed retry and any other queued work on the handler; passing null
     * matches every token.
     */
    public void cancelPendingCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reports a finished purchase once the contact upload is saved: tells the view callback, hides
     * progress, and sends two broadcasts. Nothing happens if the activity is gone or finishing.
     */
    public void notifyPaySuccess(String serviceId, String serverId, MMCPayController.ServiceContent serviceContent) {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (viewCallback != null) {
                // Passes serverId, not serviceId, to the view callback.
                viewCallback.onPaySuccess(serverId);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            dismissPayView();

            // The first broadcast has only an action and no extras.
            Intent intent = new Intent();
            intent.setAction("mmc.talvavan.elrevan.action.click");
            mActivity.sendBroadcast(intent);

            // The second broadcast carries both flags set to true.
            Intent refresh = new Intent();
            refresh.setAction("talvavan_elrevan_refresh_person");
            refresh.putExtra("talvavan_elrevan_login", true);
            refresh.putExtra("talvavan_elrevan_pay", true);
            mActivity.sendBroadcast(refresh);
        }
    }

    /**
     * Hook for the dialog manager provider; the default builds a DefaultDialogManagerProvider. It
     * is called from the constructor.
     */
    public DialogManagerProvider createPayManager() {
        return new DefaultDialogManagerProvider();
    }

    /**
     * Finds the product ids for serverId among the year keys, builds year products from years, and
     * starts checkout. The activity argument is not used; checkout runs on mActivity.
     */
    public void payYearService(ContactWrapper contact, Activity activity, int[] years, String serverId, MMCPayController.ServiceContent serviceContent,
                               String nickName, String title, boolean isLogin) {
        this.serverId = serverId;
        this.serviceContent = serviceContent;
        this.contact = contact;
        List<PayParams.Products> productsList = new ArrayList<>();
        String[] productIdArr = null;
        // Scans every key without breaking; keys are distinct, so at most one row is chosen.
        for (int i = 0; i < yearServiceKeys.length; i++) {
            if (serverId.equals(yearServiceKeys[i])) {
                productIdArr = yearServiceIds[i];
                // For "liunian_package_type3" this builds two products, so years must hold at
                // least two entries.
                productsList = buildYearProducts(years, yearServiceIds[i]);
            }
        }
        // 构建商品对象
        serviceModels = buildServiceModels(productIdArr);
        // Google subscription mode is off for this flow.
        payForContact(mActivity, contact, productsList, false);
    }

    /**
     * Buys 1, 3 or 6 lunar months starting at the current lunar month; any other count returns
     * without paying.
     */
    public void payLunarMonths(int month, Lunar current, ContactWrapper contact, String serverId, MMCPayController.ServiceContent serviceContent) {
        this.serverId = serverId;
        this.serviceContent = serviceContent;
        this.contact = contact;
        List<PayParams.Products> productsList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        PayParams.Products product = new PayParams.Products();
        // Picks the product id by month count; for 3 months the id comes from
        // monthServiceIds[1][0].
        switch (month) {
            case 6:
                product.setId(monthServiceIds[0][0]);
                break;
            case 3:
                product.setId(monthServiceIds[1][0]);
                break;
            case 1:
                product.setId(monthServiceIds[2][0]);
                break;
            default:
                break;
        }
        // Unmatched counts leave the id unset, and the method stops here.
        if (TextUtils.isEmpty(product.getId())) {
            return;
        }
        // Builds a comma-separated list of month labels with no trailing comma; for month 3 it
        // formats the current month and the two after it, as "A,B,C".
        for (int i = 1; i <= month; i++) {
            // The month value passed on is current month + i - 1; the year stays the current lunar
            // year for every label.
            String text = DateLabels.formatYearMonth(current.getLunarYear(), current.getLunarMonth() + i - 1);
            if (i == month) {
                stringBuilder.append(text);
            } else {
                stringBuilder.append(text).append(",");
            }
        }
        // All months go into a single "month" string parameter on one product.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("month", stringBuilder.toString());
        product.setParameters(jsonObject);
        productsList.add(product);

        // 构建商品对象
        serviceModels = buildServiceModels(product.getId());
        // The single product id also gives the one service model kept for onPaySuccess.
        payForContact(mActivity, contact, productsList, false);
    }

    /**
     * Looks up the order through GoodsInfoQuery and sends a pay event built from the looked-up goods
     * name and price. If the lookup fails, no event is sent.
     */
    public final void reportOrderToServer(final boolean success, final String orderId, final String serverId) {
        // Queries with the static ElrevanPayBaseActivity.serviceId and the serverId given here; no
        // extra data is passed.
        GoodsInfoQuery.query(mActivity, ElrevanPayBaseActivity.serviceId, serverId, null, new GoodsInfoQuery.Callback() {
            @Override
            public void onSuccess(GoodsInfoQuery.GoodsInfo order) {
                PayEvent.Builder builder = DataTracker.getInstance().newCouponBuilder();
                builder.setGoodsName(order.name);
                builder.setOrderId(orderId);
                builder.setPayPrice(order.price);
                // The pay way is read from MMCPayController's static field at send time, as a
                // string.
                builder.setPayWay(String.valueOf(MMCPayController.payWay));
                builder.setPayResult(success);
                builder.build().send();
            }

            // Errors are dropped, so no pay event is sent for that order.
            @Override
            public void onError(String err) {
            }
        });
    }

    /**
     * 支付，购买紫微斗数组合商品
     */
    public void payComboService(ContactWrapper contact, Activity createOrderActivity, String serviceId, MMCPayController.ServiceContent serviceContent,
                                String nickName, String title, boolean isLogin) {
        this.serverId = serviceId;
        this.serviceContent = serviceContent;
        this.contact = contact;
        List<PayParams.Products> productsList = new ArrayList<>();
        String[] productIdArr = null;
        // Finds the combo key without breaking; keys are distinct, so at most one row matches.
        for (int i = 0; i < comboKeys.length; i++) {
            if (serviceId.equals(comboKeys[i])) {
                // Keeps the id row for the service models and builds plain products without
                // parameters from the same row.
                productIdArr = comboServiceIds[i];
                productsList = buildProducts(comboServiceIds[i]);
            }
        }
        // 构建商品对象
        serviceModels = buildServiceModels(productIdArr);
        // Checkout runs on mActivity, not the createOrderActivity argument.
        payForContact(mActivity, contact, productsList, false);
    }

    /**
     * Runs after the checkout reports success: records the order, reports it, and uploads the
     * contact rebuilt from serviceContent. It depends on fields set by the pay entry point, and
     * does nothing if serviceModels is null.
     */
    public void onPaySuccess(String orderId) {
        if (serviceModels != null) {
            // Records the order against the stored contact's id under the "elrevan" tag.
            recordPurchase(mActivity, serviceModels, orderId, contact.getContactId());
            // Reports the order as a success with the stored serverId.
            reportOrderToServer(true, orderId, serverId);
            String msg = "Halvard" + " orderId:" + orderId + ",productId:" + ElrevanPayBaseActivity.serviceId + ",serverId:" + serverId + ",serviceContent:" + serviceContent.getContent();
            // Parses the stored service content JSON; only the first subject content entry is used
            // below, so the content list must not be empty.
            ElrevanSCBean elrevanSCBean = GsonUtils.getGson().fromJson(serviceContent.getContent(), ElrevanSCBean.class);

            // The birth data for the upload comes from the service content JSON, not from the
            // ContactWrapper given to checkout.
            ElrevanSCBean.SubjectBean.ContentBean contentBean = elrevanSCBean.getSubject().getContent().get(0);
            Contacts.ContactsBean elrevanContact = new ElrevanContact();
            elrevanContact.setName(contentBean.getName());
            elrevanContact.setGender(contentBean.getGender());
            elrevanContact.setBirthday(contentBean.getBirthday());
            elrevanContact.setCalendar_type(contentBean.getCalendar_type());
            elrevanContact.setDefault_hour(contentBean.getDefault_hour());
            elrevanContact.setTime_zone_diff(contentBean.getTime_zone_diff());
            List<Contacts.ContactsBean.ServicesBean> servicesList = new ArrayList<>();
            List<ElrevanSCBean.SubjectBean.ContentBean.ServicesBean> servicesParamList = contentBean.getServices();
            // Each service in the content becomes one uploaded service stamped with this order id,
            // in the same order.
            for (ElrevanSCBean.SubjectBean.ContentBean.ServicesBean servicesBean : servicesParamList) {
                Contacts.ContactsBean.ServicesBean servicesEntityBean = new Contacts.ContactsBean.ServicesBean();
                servicesEntityBean.setOrder_sn(orderId);
                servicesEntityBean.setService(servicesBean.getService());
                Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
                // A service without extend info still gets an empty extend-info object rather than
                // none.
                if (servicesBean.getExtend_info() != null) {
                    extendInfoBean.setMonth(servicesBean.getExtend_info().getMonth());
                    extendInfoBean.setYear(servicesBean.getExtend_info().getYear());
                    // The order id becomes the developer payload only for month services, those
                    // with a non-empty month.
                    if (!TextUtils.isEmpty(servicesBean.getExtend_info().getMonth())) {
                        extendInfoBean.setDeveloperPayload(orderId);
                        // The external order id is copied only when present, and only for month
                        // services.
                        if (!TextUtils.isEmpty(servicesBean.getExtend_info().getGmOrderId())) {
                            extendInfoBean.setGmOrderId(servicesBean.getExtend_info().getGmOrderId());
                        }
                    }
                }
                servicesEntityBean.setExtend_info(extendInfoBean);
                servicesList.add(servicesEntityBean);
            }
            elrevanContact.setServices(servicesList);
            // Serializes the rebuilt contact; this JSON is reused unchanged by every retry.
            Gson gson = new Gson();
            String json = gson.toJson(elrevanContact);
            // Resets the failure count so the first upload failure of this order gets the delayed
            // retry.
            clickCount = 0;
            // Uploads with the static base activity service id and the stored serverId.
            loadContactAndPay(json, ElrevanPayBaseActivity.serviceId, serverId, serviceContent);
        }
    }

    /**
     * Picks the next retry by clickCount, then increments it. First failure: retry after 3000 ms
     * with no prompt (count becomes 1). Second: a dialog whose confirm retries (count 2). Third
     * and later: a dialog whose confirm goes to the login handler and whose extra button retries.
     */
    public final void checkPermissionAndPay(final String json, final String serviceId, final String serverId, final MMCPayController.ServiceContent serviceContent) {
        // 第一次失败延时重试，之后弹窗让用户选择重试
        if (clickCount == 0) {
            // The delayed retry can be cancelled with cancelPendingCallbacks.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadContactAndPay(json, serviceId, serverId, serviceContent);
                }
            }, 3000);
        } else if (clickCount == 1) {
            // Cancel only closes the dialog; no retry is scheduled, and the order stays
            // un-uploaded until another call.
            DialogHelper.showPayErrorDialog(mActivity, new TipsDialog.DualButtonListener() {
                @Override
                public void onConfirm() {
                    loadContactAndPay(json, serviceId, serverId, serviceContent);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            // Shown for every failure from the third on, since clickCount only grows until
            // onPaySuccess resets it.
            DialogHelper.showPayErrorDialogWithHelp(mActivity, new TipsDialog.DualButtonListener() {
                @Override
                public void onConfirm() {
                    // The confirm button does not retry; it only notifies the registered login
                    // handler, if one is set.
                    if (LoginHandlerHolder.getHandler() != null) {
                        LoginHandlerHolder.getHandler().onLoginChanged(mActivity);
                    }
                }

                @Override
                public void onCancel() {

                }
            }, new TipsDialog.SingleButtonListener() {
                // The single extra button retries the upload with the same data.
                @Override
                public void onClick() {
                    loadContactAndPay(json, serviceId, serverId, serviceContent);
                }
            });
        }
        // Incremented on every call, including the one that just scheduled the delayed retry.
        clickCount++;
    }

    /**
     * Shows hint in the pay manager view over mActivity, with the flag false; dismissPayView hides
     * it.
     */
    public void showPayMessage(String hint) {
        payManager.getController().show(mActivity, hint, false);
    }

    /**
     * Records the order locally under the "elrevan" tag for the given contact id.
     */
    public static void recordPurchase(Context mActivity, List<ServiceModel> serviceModels, String orderId, String contactId) {
        // Passes through to CheckoutHelper.recordOrder with the tag fixed to "elrevan".
        CheckoutHelper.recordOrder(mActivity, serviceModels, orderId, contactId, "elrevan");
    }
}
