package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/**
 * Stands in for OkGo's PutRequest.
 */
public class PutRequest<T> extends Request<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "PUT";
    }
}
