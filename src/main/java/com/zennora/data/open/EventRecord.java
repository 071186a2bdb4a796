/*
 * Holds one analytics event and converts it between field, database-column and JSON forms. A
 * record is built from caller data, from a JSON string in the format toJSONObject writes, or
 * empty, as copy does. The caller-data constructor also stamps the app version, channel and a
 * fixed SDK version. Extras are kept in two forms that putExtra keeps in step: the extras map and
 * its serialized copy extJson. Only extJson carries a @Column annotation, so the map can be null
 * and is then rebuilt from extJson on first use.
 */
package com.zennora.data.open;

import android.content.Context;
import android.text.TextUtils;

import com.zennora.openapi.common.WKCommon;
import com.zennora.open.adios.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Table("_a")
public
class EventRecord {
    @Column("_a")
    public String eventId;
    @Column("_b")
    public String sessionId;
    @Column("_c")
    public long timestamp;
    /**
     * Declared unique, so two records with the same sequence cannot both be stored; toJSONObject
     * writes it only when positive.
     */
    @Column(unique = true, value = "_d")
    public long sequence;
    @Column("_e")
    public String extJson;

    @Column("_f")
    public int versionCode;
    @Column("_g")
    public String versionName;
    @Column("_h")
    public String channelId;
    @Column("_j")
    public String sdkVersion;

    @Column(indexed = true, value = "_k")
    public boolean needsTxtTag;
    private Map<String, String> extras;

    public EventRecord() {
    }

    public EventRecord(Context context, String eventId, Map<String, String> extras, long timestamp, long sequence, String sessionId) {
        super();
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.sequence = sequence;
        this.sessionId = sessionId;

        // Empty or null extras give an empty extJson, which makes toJSONObject leave out the "ext"
        // key.
        if (extras == null || extras.size() == 0) {
            this.extJson = "";
            this.extras = new HashMap<String, String>();
        } else {
            this.extras = extras;
            this.extJson = toJsonString(extras);
        }


        versionCode = DeviceInfo.getVersionCode(context);
        versionName = DeviceInfo.getVersionName(context);
        channelId = WKCommon.getInstance().getChannel();

        sdkVersion = "3.1.1";
    }

    /**
     * Reads the format produced by toJSONObject. Missing "cts" or "vCode" give "" from
     * optString, so parsing throws; a missing "seq" reads as 0. The error is logged, and the
     * remaining fields keep their defaults.
     */
    public EventRecord(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.eventId = jsonObject.optString("funId");
            this.timestamp = Long.parseLong(jsonObject.optString("cts"));
            this.sequence = jsonObject.optLong("seq", 0L);
            this.sessionId = jsonObject.optString("sid");
            // 解析额外字段

            if (jsonObject.has("ext")) {
                this.extJson = jsonObject.optString("ext");
                // The nested object arrives as a string under "ext" and is parsed here. A
                // malformed value throws before the version fields below are read, so they keep
                // their defaults.
                JSONObject extJsonObject = new JSONObject(this.extJson);
                Map<String, String> pairs = new HashMap<String, String>();
                Iterator<String> it = extJsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    pairs.put(key, extJsonObject.getString(key));
                }
                this.extras = pairs;
            } else {
                this.extJson = "";
                this.extras = new HashMap<String, String>();
            }

            this.versionCode = Integer.parseInt(jsonObject.optString("vCode"));
            this.versionName = jsonObject.optString("vName");
            this.channelId = jsonObject.optString("chid");
            this.sdkVersion = jsonObject.optString("sdk");
        } catch (Throwable throwable) {
            Logger2.d(throwable, "event from sp error");
        }

    }


    /**
     * Returns "" for serialization failures as well as for empty output, so callers never get
     * null.
     */
    private static String toJsonString(Map<String, String> data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String json = jsonObject.toString();
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            return json;
        } catch (Exception e) {
            return "";
        }
    }

    public void putExtra(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Lazily restores the map from the column form. For example, a record with a null map and
        // extJson {"a":"1"} gets a map holding a=1 before the new key is applied.
        if (extras == null) {
            if (TextUtils.isEmpty(extJson)) {
                this.extras = new HashMap<String, String>();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(extJson);
                    Map<String, String> pairs = new HashMap<String, String>();
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String k = it.next();
                        pairs.put(k, jsonObject.optString(k));
                    }
                    extras = pairs;
                } catch (JSONException e) {
                    Logger2.e(e);
                    extras = new HashMap<String, String>();
                }
            }
        }
        // An empty value deletes the key rather than storing an empty string.
        if (TextUtils.isEmpty(value)) {
            extras.remove(key);
        } else {
            extras.put(key, value);
        }
        // Re-serialized after every change so that extJson, the stored column, matches the map.
        extJson = toJsonString(extras);
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    public JSONObject toJSONObject() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("funId", eventId);

        // Adds "txt":"1" to the record's own extras and extJson, not only to this output, so the
        // tag stays on the record after the call.
        if (needsTxtTag) {
            putExtra("txt", "1");
        }
        if (!TextUtils.isEmpty(extJson)) {
            data.put("ext", extJson);
        }
        // Numbers are written as decimal strings. For example, timestamp 1234 becomes
        // "cts":"1234", which the JSON constructor reads back with Long.parseLong.
        data.put("cts", "" + timestamp);
        // A zero or negative sequence is omitted, and the JSON constructor then reads it back as
        // 0.
        if (sequence > 0L) {
            data.put("seq", "" + sequence);
        }

        data.put("vCode", "" + versionCode);
        data.put("vName", versionName);

        data.put("sdk", sdkVersion);
        if (!TextUtils.isEmpty(channelId)) {
            data.put("chid", channelId);
        }

        if (!TextUtils.isEmpty(sessionId)) {
            data.put("sid", sessionId);
        }

        try {
            return new JSONObject(data);
        } catch (Throwable e) {
            Logger2.e(e);
            return null;
        }
    }

    public EventRecord copy() {
        EventRecord loadingEvent = new EventRecord();
        loadingEvent.sequence = sequence;
        loadingEvent.timestamp = timestamp;
        loadingEvent.eventId = eventId;
        loadingEvent.extJson = extJson;
        loadingEvent.sessionId = sessionId;

        loadingEvent.versionCode = versionCode;
        loadingEvent.versionName = versionName;
        loadingEvent.channelId = channelId;
        loadingEvent.sdkVersion = sdkVersion;
        loadingEvent.needsTxtTag = needsTxtTag;
        // The extras map is copied, so putExtra on the copy leaves the original's map untouched;
        // the strings are shared.
        loadingEvent.extras = extras == null ? null : new HashMap<String, String>(extras);
        return loadingEvent;
    }

    public boolean isSessionEvent() {
        return "sessions".equals(this.eventId);
    }

    public boolean isNewDeviceIdEvent() {
        return "$new_deviceid".equals(this.eventId);
    }

}
