package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for OkGo's request parameters (query of a GET, form of the others).
 */
public class HttpParams {

    /**
     * This stub holds one string per key; the real HttpParams keeps a list of values per key, plus
     * file parameters.
     */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    public void put(String key, int value) {
        urlParamsMap.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        urlParamsMap.put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        urlParamsMap.put(key, String.valueOf(value));
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }

    public Map<String, String> getParams() {
        return urlParamsMap;
    }
}
