package com.raltarel.core;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** A key/value configuration. */
public interface BLConfig {
    boolean clear();

    boolean commit();

    boolean contains(String key);

    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    JSONArray getJSONArray(String key);

    JSONObject getJSONObject(String key);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    Set<String> keySet();

    Object remove(String key);

    boolean setBoolean(String key, boolean value);

    boolean setFloat(String key, float value);

    boolean setInt(String key, int value);

    boolean setJSONArray(String key, JSONArray value);

    boolean setJSONObject(String key, JSONObject value);

    boolean setLong(String key, long value);

    boolean setString(String key, String value);
}
