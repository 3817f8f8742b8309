package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/**
 * Stands in for OkGo's DeleteRequest.
 */
public class DeleteRequest<T> extends Request<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
