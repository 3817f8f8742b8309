/*
 * Client for the contact service, built on OkGo. Most calls build a request, tag it for cancelling
 * and wrap it in call(), which runs it synchronously on subscription and emits the body text.
 * Contact writes and queries are tied to an owner: the device id, plus the user id when logged in.
 * The owner goes either as form params (ownerParams) or as properties inside the JSON body
 * (withOwner). A few methods instead return the bare request or a raw Response for the caller to
 * execute and close.
 */
package elrevan.api;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.context.AppContext;
import app.util.StringUtils;
import e.l.e.a.facade.LoginSession;
import io.reactivex.Observable;
import okhttp3.Response;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

/**
 * 联系人服务端接口：上传/查询/删除联系人、服务器时间、订单查询与同步
 */
public class ElrevanApi {

    public static final String HOST = "https://api.elrevan.example";
    public static final String APP_KEY = "MTuhQsYwXLZlA1YtDgUa";

    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls share one
     * instance.
     */
    public static ElrevanApi instance;

    /**
     * 已登记的请求标识，cancel 时一并移除
     */
    public Set<Object> tags = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public static synchronized ElrevanApi getInstance() {
        if (instance == null) {
            instance = new ElrevanApi();
        }
        return instance;
    }

    public String getAppKey() {
        return APP_KEY;
    }

    public void register(Object tag) {
        tags.add(tag);
    }

    public void cancel(Object tag) {
        tags.remove(tag);
        // Cancels every OkGo request carrying this tag, whether or not it was registered.
        OkGo.getInstance().cancelTag(tag);
    }

    /**
     * 联系人的归属：设备唯一标识，登录（用户ID非空）时还有用户ID，与 /v1/user/sync 上报的相同
     */
    public HttpParams ownerParams() {
        HttpParams params = new HttpParams();
        // The user id is added only when logged in and non-empty; the device id is always added.
        if (LoginSession.getInstance().isLogin() && !TextUtils.isEmpty(LoginSession.getInstance().getUserInfo().getUserId())) {
            params.put("user_id", LoginSession.getInstance().getUserInfo().getUserId());
        }
        params.put("device_id", StringUtils.getDeviceId(AppContext.getInstance().getContext()));
        return params;
    }

    /**
     * 把归属写进联系人的 device_id / user_id 字段（JSON 请求体不带表单参数）
     */
    public JsonObject withOwner(JsonObject contact) {
        // Adds the properties into the given object and returns that same object, so the caller's
        // JsonObject is changed in place.
        for (Map.Entry<String, String> e : ownerParams().urlParamsMap.entrySet()) {
            contact.addProperty(e.getKey(), e.getValue());
        }
        return contact;
    }

    /**
     * 在订阅线程上同步执行请求，返回响应体文本；非 2xx 作为错误
     */
    public Observable<String> call(final Request<String, ?> request) {
        return Observable.create(emitter -> {
            // Runs on the subscribing thread. An exception here, or the IOException below, ends
            // the stream with onError, and the finally block closes the response either way.
            Response response = request.execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException(response.code() + " " + response.message());
                }
                emitter.onNext(response.body().string());
                emitter.onComplete();
            } finally {
                response.close();
            }
        });
    }

    /**
     * 上传一个联系人（含服务），服务端返回带 contact_digest 的联系人
     */
    public Observable<ElrevanContact> uploadContacts(Object tag, String json) {
        // The JSON is parsed when this method is called, not on subscription, so malformed input
        // or a non-object throws straight away. The response body is turned into an ElrevanContact
        // by Gson.
        return call(OkGo.<String>post(HOST + "/v1/contact").tag(tag).upJson(withOwner(JsonParser.parseString(json).getAsJsonObject()).toString()))
                .map(body -> new Gson().fromJson(body, ElrevanContact.class));
    }

    /**
     * 新增联系人（带应用标识 appkey），服务端返回带 contact_digest 的联系人；由调用方 execute
     */
    public PostRequest<ElrevanContact> postSignedContact(Activity activity, String json) throws IOException {
        // Unlike uploadContacts, this adds appkey as a request param and tags the request with the
        // activity. Nothing is sent until the caller executes it.
        return OkGo.<ElrevanContact>post(HOST + "/v1/contact").tag(activity).params("appkey", APP_KEY)
                .upJson(withOwner(JsonParser.parseString(json).getAsJsonObject()).toString());
    }

    public Observable<String> fetchServerTimestamp(Object tag) {
        return call(OkGo.<String>get(HOST + "/v1/timestamp").tag(tag));
    }

    public Observable<String> queryOrder(String tag, String orderId) {
        return call(OkGo.<String>get(HOST + "/v1/order/" + orderId).tag(tag));
    }

    /**
     * 删除参数 contact_digest 指定的联系人，返回 {deleted:n}
     */
    public Observable<String> fetchContacts(Object tag, HttpParams params) {
        // The owner params are sent beside the caller's params, which carry contact_digest.
        return call(OkGo.<String>post(HOST + "/v1/contact/delete").tag(tag).params(params).params(ownerParams()));
    }

    public Observable<String> uploadOldContacts(Object tag, String json) {
        JsonObject body = JsonParser.parseString(json).getAsJsonObject();
        // The input must hold a contacts array of objects. Each one gets the owner fields before
        // the whole body is posted.
        for (JsonElement contact : body.getAsJsonArray("contacts")) {
            withOwner(contact.getAsJsonObject());
        }
        return call(OkGo.<String>post(HOST + "/v1/contacts/old").tag(tag).upJson(body.toString()));
    }

    public Observable<String> syncUserId(Object tag, HttpParams params) {
        return call(OkGo.<String>post(HOST + "/v1/user/sync").tag(tag).params(params));
    }

    public Observable<String> syncOrders(Object tag, HttpParams params) {
        return call(OkGo.<String>post(HOST + "/v1/orders/sync").tag(tag).params(params));
    }

    public PostRequest<String> bindAccount(Object tag) {
        return OkGo.<String>post(HOST + "/v1/account/bind").tag(tag).params("appkey", APP_KEY);
    }

    public Response queryContacts(Object tag, HttpParams params) throws IOException {
        // Returns the raw Response with the owner params added; the caller must read and close it.
        return OkGo.<String>get(HOST + "/v1/contacts").tag(tag).params(params).params(ownerParams()).execute();
    }

    public Response executeSync(Object tag, HttpParams params) throws IOException {
        // Same raw contract as queryContacts, but no owner params are added.
        return OkGo.<String>post(HOST + "/v1/orders").tag(tag).params(params).execute();
    }
}
