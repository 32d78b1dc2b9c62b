package com.kass.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Values shared by requests, users and background jobs (progress, paste lists, selections). */
public class CacheModel {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<String, Object>();

    private static String key(String namespace, String key) {
        return (namespace == null ? "" : namespace) + "\u0000" + key;
    }

    public Object get(String namespace, String key) {
        return VALUES.get(key(namespace, key));
    }

    public void put(String namespace, String key, Object value) {
        if (value == null) VALUES.remove(key(namespace, key));
        else VALUES.put(key(namespace, key), value);
    }

    public void remove(String namespace, String key) {
        VALUES.remove(key(namespace, key));
    }

    public Object get(String key) {
        return get(null, key);
    }

    public void put(String key, Object value) {
        put(null, key, value);
    }

    public void remove(String key) {
        remove(null, key);
    }
}
