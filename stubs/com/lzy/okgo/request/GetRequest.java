package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/**
 * Stands in for OkGo's GetRequest.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        // In this stub a GetRequest also takes upJson, which build ignores for GET; the real
        // GetRequest has no body methods.
        return "GET";
    }
}
