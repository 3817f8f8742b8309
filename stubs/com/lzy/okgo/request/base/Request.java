package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import server.Redirect;

/**
 * Stands in for OkGo's request builder: url, parameters, headers, body, cache and retry settings;
 * execute runs it on OkHttp.
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected long cacheTime = -1;
    protected String cacheKey;
    protected int retryCount = 0;
    protected OkHttpClient client;
    protected String json;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
        // In this stub the default cache key is the bare URL, so requests that differ only in
        // parameters share one entry; the real Request builds its default key from the URL plus
        // the parameters.
        this.cacheKey = url;
    }

    public abstract String getMethod();

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    /** A JSON body; without one, the parameters go as a form (a GET's in the query). */
    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    private okhttp3.Request build() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        RequestBody body = null;
        if ("GET".equals(getMethod())) {
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        } else if (json != null) {
            body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build()).method(getMethod(), body);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        // In this stub every built request goes through Redirect.rewrite and gets no common
        // headers or parameters, unlike the real OkGo, which adds those set on it globally.
        return Redirect.rewrite(builder.build());
    }

    private Call newCall() {
        OkHttpClient c = client != null ? client : OkGo.getInstance().getOkHttpClient();
        return c.newCall(build());
    }

    /** Runs the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return newCall().execute();
    }

    /** Runs the request in the background; the callback hears the outcome on the main thread. */
    @SuppressWarnings("unchecked")
    public void execute(final Callback<T> callback) {
        OkGo.getInstance().getDelivery().post(() -> callback.onStart(this));
        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
            final Object cached = CacheManager.getInstance().get(cacheKey, cacheTime);
            if (cached != null) {
                deliver(callback, () -> callback.onCacheSuccess(Response.success(true, (T) cached, null)));
                return;
            }
        }
        new Thread(() -> {
            okhttp3.Response raw = null;
            Throwable failure = null;
            for (int attempt = 0; attempt <= retryCount; attempt++) {
                try {
                    raw = newCall().execute();
                    failure = null;
                    break;
                } catch (IOException e) {
                    failure = e;
                }
            }
            if (failure != null) {
                Response<T> error = Response.error(false, null, failure);
                deliver(callback, () -> callback.onError(error));
                return;
            }
            if (!raw.isSuccessful()) {
                Response<T> error = Response.error(false, raw, new IOException("HTTP " + raw.code() + " " + raw.message()));
                raw.close();
                deliver(callback, () -> callback.onError(error));
                return;
            }
            try {
                T body = callback.convertResponse(raw);
                if (cacheMode != CacheMode.NO_CACHE) {
                    CacheManager.getInstance().put(cacheKey, body);
                }
                Response<T> success = Response.success(false, body, raw);
                deliver(callback, () -> callback.onSuccess(success));
            } catch (Throwable e) {
                Response<T> error = Response.error(false, raw, e);
                deliver(callback, () -> callback.onError(error));
            } finally {
                raw.close();
            }
        }, "okgo").start();
    }

    private void deliver(final Callback<T> callback, final Runnable report) {
        OkGo.getInstance().getDelivery().post(() -> {
            report.run();
            callback.onFinish();
        });
    }
}
