/*
 * Read-only BLConfig backed by one JSON object loaded from an app asset at construction. The
 * constructor reads the asset as UTF-8 text and parseJson turns it into the json field; a missing
 * asset, empty text or invalid JSON is logged and leaves json null. Every getter then checks json
 * and the key, falling back to the caller's default or to null, while each write method throws
 * IllegalArgumentException.
 */
package com.raltarel.core.android;

import android.content.Context;
import android.content.res.AssetManager;

import com.raltarel.core.BLConfig;
import com.raltarel.core.BLFile;
import com.raltarel.core.BLLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLAssetConfig implements BLConfig {

    /**
     * Null when loading failed; every reader treats that as an empty config.
     */
    private JSONObject json;

    /**
     * Loading errors are logged rather than thrown, so a bad path does not stop construction; path
     * is relative to the assets folder, such as config/app.json.
     */
    public BLAssetConfig(Context context, String path) {
        AssetManager am = context.getAssets();
        String result = null;
        try {
            InputStream is = am.open(path);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            BLFile.copy(is, os);
            result = new String(os.toByteArray(), "UTF-8");
        } catch (IOException e) {
            BLLog.e(e);
        }
        parseJson(result);
        BLLog.i("Init asset config OK:" + path);
    }

    private void parseJson(String result) {
        // Null or empty text skips parsing and leaves json null.
        if (result == null || result.length() == 0) {
            return;
        }
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            BLLog.e(e);
            return;
        }
    }

    @Override
    public boolean clear() {
        // Values come from a packaged asset and cannot change at runtime, so every mutator throws.
        throw new IllegalArgumentException("Asset config is read only");
    }

    @Override
    public boolean commit() {
        throw new IllegalArgumentException("Asset config is read only");
    }

    @Override
    public boolean contains(String key) {
        if (json != null) {
            return json.has(key);
        }
        return false;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // The has check avoids a JSONException for absent keys; a present value of the wrong type
        // still throws inside org.json, is logged, and the default is returned, so a bad value and
        // a missing one look alike to callers.
        if (json != null && json.has(key)) {
            try {
                return json.getBoolean(key);
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
        return defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (json != null && json.has(key)) {
            try {
                // The number is read as a double and narrowed, so a value such as 1e40 becomes
                // infinity.
                return (float) json.getDouble(key);
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (json != null && json.has(key)) {
            try {
                // org.json converts numbers and numeric strings here, so 3.9 reads as 3 and "7" as
                // 7.
                return json.getInt(key);
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
        return defaultValue;
    }

    @Override
    public JSONArray getJSONArray(String key) {
        // Returns null, not an empty array, when the key is absent or holds a non-array value;
        // callers must check.
        if (json != null && json.has(key)) {
            try {
                return json.getJSONArray(key);
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
        return null;
    }

    @Override
    public JSONObject getJSONObject(String key) {
        if (json != null && json.has(key)) {
            try {
                return json.getJSONObject(key);
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
        return null;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (json != null && json.has(key)) {
            try {
                return json.getLong(key);
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (json != null && json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
        return defaultValue;
    }

    @Override
    public Set<String> keySet() {
        if (json != null) {
            // Copies the key names into a new set, so changes to the result do not touch the
            // config; the result is null, not an empty set, when nothing was loaded.
            Iterator<String> it = json.keys();
            if (it != null) {
                Set<String> keys = new HashSet<String>();
                while (it.hasNext()) {
                    keys.add(it.next());
                }
                return keys;
            }
        }
        return null;
    }

    @Override
    public Object remove(String key) {
        throw new IllegalArgumentException("Asset config is read only");
    }

    @Override
    public boolean setBoolean(String key, boolean value) {
        throw new IllegalArgumentException("Asset config is read only");
    }

    @Override
    public boolean setFloat(String key, float value) {
        throw new IllegalArgumentException("Asset config is read only");
    }

    @Override
    public boolean setInt(String key, int value) {
        throw new IllegalArgumentException("Asset config is read only");
    }

    @Override
    public boolean setJSONArray(String key, JSONArray value) {
        throw new IllegalArgumentException("Asset config is read only");
    }

    @Override
    public boolean setJSONObject(String key, JSONObject value) {
        throw new IllegalArgumentException("Asset config is read only");
    }

    @Override
    public boolean setLong(String key, long value) {
        throw new IllegalArgumentException("Asset config is read only");
    }

    @Override
    public boolean setString(String key, String value) {
        throw new IllegalArgumentException("Asset config is read only");
    }

    @Override
    public String toString() {
        if (json != null) {
            // Compact JSON text of the loaded config, or a fixed marker when loading failed.
            return json.toString();
        }
        return "empty config";
    }
}
