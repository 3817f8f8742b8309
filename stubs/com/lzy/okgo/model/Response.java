package com.lzy.okgo.model;

/**
 * Stands in for OkGo's result: the converted body, or the failure, with the HTTP status.
 */
public class Response<T> {

    private T body;
    private Throwable exception;
    private boolean fromCache;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(boolean fromCache, T body, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.fromCache = fromCache;
        r.body = body;
        r.rawResponse = raw;
        return r;
    }

    public static <T> Response<T> error(boolean fromCache, okhttp3.Response raw, Throwable e) {
        Response<T> r = new Response<>();
        r.fromCache = fromCache;
        r.rawResponse = raw;
        r.exception = e;
        return r;
    }

    public T body() {
        return body;
    }

    /** The HTTP status, -1 when no answer came. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
