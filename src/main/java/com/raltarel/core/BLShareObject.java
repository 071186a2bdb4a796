package com.raltarel.core;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Hands an object from one screen to the next under a key that fits in a Bundle. */
public class BLShareObject {
    private static final Map<String, Object> objects = new ConcurrentHashMap<>();

    public static String put(Object obj) {
        String key = UUID.randomUUID().toString();
        if (obj != null) {
            objects.put(key, obj);
        }
        return key;
    }

    public static Object take(String key) {
        return key != null ? objects.remove(key) : null;
    }
}
