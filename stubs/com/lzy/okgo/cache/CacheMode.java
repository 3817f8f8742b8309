package com.lzy.okgo.cache;

/**
 * Stands in for OkGo's cache modes: NO_CACHE always asks the network; IF_NONE_CACHE_REQUEST answers
 * from a fresh cached copy and asks the network only without one.
 */
public enum CacheMode {
    /**
     * This stub has only two modes; the real library also has DEFAULT, REQUEST_FAILED_READ_CACHE
     * and FIRST_CACHE_THEN_REQUEST.
     */
    NO_CACHE,
    IF_NONE_CACHE_REQUEST
}
