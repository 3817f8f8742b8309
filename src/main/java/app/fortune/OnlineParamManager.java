/*
 * Fetches a JSON object of remote parameters for an app id and keeps the latest body in
 * preferences under onlineData. loadParams starts at most one request at a time through the shared
 * singleton, guarded by the requesting and cacheLoaded flags; the network callback writes the
 * body, sets cacheLoaded and clears requesting. getParam then reads single keys from the stored
 * body and needs an app id, set by loadParams or setAppId first.
 */
package app.fortune;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.request.GetRequest;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import star.util.Logger;
import lib.common.util.PrefsUtils;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;

public class OnlineParamManager {
    public static final String TAG;
    public static OnlineParamManager instance;
    public FinishListener finishListener;
    public boolean logEnabled = false;
    public boolean sandbox = false;
    public String appId = "";
    /**
     * Cache lifetime handed to OkGo for the response: 7200000 ms is two hours.
     */
    public long cacheTime = 7200000L;
    public OnlineParamManager.DefaultParamCallback defaultCallback;
    /**
     * Set before a request starts and cleared in onFinish; while set, further loadParams calls
     * start nothing.
     */
    public volatile boolean requesting = false;
    /**
     * Set only after a body is stored; nothing clears it, so from then on loadParams answers from
     * preferences without a request.
     */
    public boolean cacheLoaded = false;

    static {
        TAG = "f";
    }

    public OnlineParamManager() {
        new LinkedList<>();
    }

    /**
     * Double-checked lazy creation under the class lock; every caller shares one instance and its
     * flags.
     */
    public static OnlineParamManager getInstance() {
        if (OnlineParamManager.instance == null) {
            synchronized(OnlineParamManager.class) {
                if (OnlineParamManager.instance == null) {
                    OnlineParamManager.instance = new OnlineParamManager();
                }
            }
        }

        return OnlineParamManager.instance;
    }

    public final String readCache() {
        // Empty string when nothing has been stored yet.
        return PrefsUtils.getString("onlineData", "");
    }

    @Deprecated
    public void loadParamsCompat(Context context, String appId) {

        // The context is ignored; this forwards with no callback.
        loadParams(appId, (ParamCallback) null);
    }

    /**
     * Synchronized so the flag checks and the set of requesting happen as one step per caller.
     * Three outcomes: a stored result answers at once, an in-flight request makes this call do
     * nothing further (its callback is not kept), otherwise a request starts.
     */
    public synchronized void loadParams(String appId, final ParamCallback callback) {
        if (TextUtils.isEmpty(appId)) {

            throw new IllegalArgumentException("appId is nonnull");
        }
        // Set even when no request follows, so getParam can use it.
        this.setAppId(appId);

        if (this.cacheLoaded) {
            if(logEnabled) {
                Log.i(TAG, TAG + " ===> 已存在在参缓存，直接回调");
            }

            if (callback != null) {
                callback.onParams(this.readCache());
            }

            if (this.finishListener != null) {
                this.finishListener.onFinish();
            }

        } else if (this.requesting) {
            if(logEnabled) {
                Log.i(TAG, TAG + " ===> 已经启动请求在参，该请求已插入队列，等待请求完成后回调");
            }

        } else {
            this.requesting = true;
            if(logEnabled) {
                Log.i(TAG, TAG + " ===> 开始请求在参");
            }

            this.fetchOnlineParams(callback);
        }
    }

    public final void fetchOnlineParams(final ParamCallback callback) {
        final String url = this.getRequestUrl();
        // Drop the cached response so debug and sandbox builds always hit the network
        if(Logger.debug || this.sandbox) {
            CacheManager.getInstance().remove(url);
        }

        GetRequest requestBuilder = OkGo.get(url);

        // The request retries up to three times and uses IF_NONE_CACHE_REQUEST: a cached response
        // under this URL within cacheTime is delivered through onCacheSuccess instead of a network
        // call.
        OkHttpClient client = this.buildHttpClient();

        ((GetRequest) ((GetRequest) ((GetRequest)
                (requestBuilder
                )
                .client(client)
                .retryCount(3))
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST))
                .cacheTime(this.cacheTime))
                .cacheKey(url)
                .execute(new StringCallback() {
                             @Override
                             public void onCacheSuccess(Response<String> response) {
                                 if(OnlineParamManager.this.logEnabled) {
                                     Log.i(TAG, TAG + " ===> 获取在线参数请求缓存");
                                 }

                                 // Cached bodies take the same path as fresh ones, so they also
                                 // overwrite preferences and set cacheLoaded.
                                 this.onSuccess(response);
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 if(OnlineParamManager.this.logEnabled) {
                                     Log.i(TAG, TAG + " ===> 在线参数请求失败，使用旧的在参缓存回调");
                                 }

                                 // Failure answers with whatever body preferences still hold,
                                 // possibly an empty string.
                                 if (callback != null) {
                                     callback.onParams(OnlineParamManager.this.readCache());
                                 }

                             }

                             @Override
                             public void onFinish() {
                                 // Clears the guard after success or error so a later loadParams
                                 // can request again, then notifies the finish listener.
                                 OnlineParamManager.this.requesting = false;
                                 if (OnlineParamManager.this.finishListener != null) {
                                     OnlineParamManager.this.finishListener.onFinish();
                                 }

                             }

                             @Override
                             public void onSuccess(Response<String> response) {
                                 // Removing before writing leaves preferences holding only the new
                                 // body.
                                 OnlineParamManager.this.removeCache();
                                 String body = response.body();
                                 if(OnlineParamManager.this.logEnabled) {
                                     Log.i(TAG, TAG + " ===> 在线参数请求成功，" + body);
                                 }

                                 PrefsUtils.putString("onlineData", body);
                                 OnlineParamManager.this.cacheLoaded = true;
                                 if (callback != null) {
                                     callback.onParams(body);
                                 }

                             }
                         }
                );
    }

    @Deprecated
    public synchronized String getParamCompat(Context context, String key, String defaultValue) {

        return this.getParam(key, defaultValue);
    }

    /**
     * Throws without an appId. Example: stored {"a":"1"} returns "1" for key a and defaultValue
     * for key b; defaultCallback fires only when nothing is stored or the stored text fails to
     * parse, not for an absent key.
     */
    public synchronized String getParam(String key, String defaultValue) {
        if(TextUtils.isEmpty(this.appId)) {

            throw new IllegalArgumentException("appId is nonnull");
        } else {

                String cachedData = this.readCache();
                if(!TextUtils.isEmpty(cachedData)) {
                    try {

                        JSONObject data = new JSONObject(cachedData);

                        if(data.has(key)) {
                            defaultValue = data.getString(key);
                        }

                        if(this.logEnabled) {
                            Log.i(TAG, TAG + " ===> 缓存模式，跳过网络请求，回调参数");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(this.logEnabled) {
                            Log.e(TAG, TAG + " ===> 不存在对应的key值，返回默认参数");
                        }

                        if (this.defaultCallback != null) {
                            this.defaultCallback.onKeyMissing(key);
                        }

                    }
                } else {
                    if(this.logEnabled) {
                        Log.e(TAG, TAG + " ===> 不存在缓存，返回默认参数");
                    }

                    if (this.defaultCallback != null) {
                        this.defaultCallback.onKeyMissing(key);
                    }

                }

                return defaultValue;

        }
    }

    public final OkHttpClient buildHttpClient() {
        // Connects give up after 3 s while reads and writes allow 60 s; full request and response
        // bodies are logged under the MMCHttp tag.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor("MMCHttp");

        interceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        interceptor.setColorLevel(Level.INFO);

        builder.addInterceptor(interceptor);
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(3000L, TimeUnit.MILLISECONDS);

        return builder.build();
    }

    public final String getRequestUrl() {
        // The sandbox flag picks the host; appId is appended as given, without URL encoding.
        String base = this.sandbox?"http://sandbox-generalapi.example":"https://generalapi.example";

        return base + "/v2/app/parameter?appid=" + this.appId;
    }

    public final void removeCache() {

        // Same preferences key that readCache and onSuccess use.
        PrefsUtils.remove("onlineData");
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Called by getParam with the requested key when it falls back for lack of usable stored data.
     */
    public interface DefaultParamCallback {
        void onKeyMissing(String key);
    }

    /**
     * Called after each request finishes and also when loadParams answers from the stored result.
     */
    @Deprecated
    public interface FinishListener {
        void onFinish();
    }

    public interface ParamCallback {
        void onParams(String params);
    }
}
