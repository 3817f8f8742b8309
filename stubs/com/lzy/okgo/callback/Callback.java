package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Stands in for OkGo's callback: converts the raw answer off the main thread, then reports on it.
 */
public interface Callback<T> {

    /**
     * This stub has no uploadProgress or downloadProgress reports, which the real Callback
     * declares.
     */
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    T convertResponse(okhttp3.Response response) throws Throwable;
}
