package com.lzy.okgo.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for OkGo's response cache: bodies by cache key with the time they were stored.
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    /**
     * This stub holds entries in memory only, so they are lost when the process ends; the real
     * CacheManager keeps them in a database.
     */
    private final Map<String, Object[]> entries = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return instance;
    }

    public boolean remove(String key) {
        return entries.remove(key) != null;
    }

    public void put(String key, Object body) {
        entries.put(key, new Object[]{body, System.currentTimeMillis()});
    }

    /** The body stored under key no longer than maxAge ms ago (maxAge &lt;= 0: no limit), else null. */
    public Object get(String key, long maxAge) {
        Object[] entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (maxAge > 0 && System.currentTimeMillis() - (Long) entry[1] > maxAge) {
            entries.remove(key);
            return null;
        }
        return entry[0];
    }
}
