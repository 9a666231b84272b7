/*
 * Static in-memory key-value store shared by the process, with typed readers that fall back to a
 * caller default.
 */
package com.daldelia.sdk.base;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 内存中的键值缓存
 */

public class Redis {

    private static HashMap<String, Object> cache = new HashMap<String, Object>();

    public static Object getKey(String key) {
        if (!cache.containsKey(key)) {
            return null;
        }
        return cache.get(key);
    }

    public static void setKey(String key, Object obj) {
        cache.put(key, obj);
    }

    public static int getInt(String key, int def) {
        Object obj = getKey(key);
        if (obj == null) {
            return def;
        }

        // An Integer 7 or the string "12" parses to 7 or 12; an empty or non-numeric value such as
        // "abc" returns def.
        if (TextUtils.isEmpty(obj.toString())) {
            return def;
        }

        try {
            return Integer.parseInt(obj.toString());
        } catch (Exception ex) {
        }

        return def;
    }

    public static String getString(String key, String def) {
        Object obj = getKey(key);
        if (obj == null) {
            return def;
        }
        // Any stored object is returned as its toString, so only a missing key or a null value
        // gives def.
        return obj.toString();
    }


}
