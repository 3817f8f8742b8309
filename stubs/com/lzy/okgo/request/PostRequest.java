package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/**
 * Stands in for OkGo's PostRequest.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
