/*
 * Forwards analytics events to StatsReporter. A JSONObject payload is first flattened into a map
 * of strings, so all three overloads end up in the same reporter.
 */
package com.melrara.browser.download;

import com.raltarel.core.BLLog;
import com.raltarel.core.analytics.IData;
import com.melrara.browser.pubparams.StatsReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsData implements IData {

    @Override
    public final void onEvent(String event, String value) {
        StatsReporter.logEvent(event,value);
    }

    @Override
    public final void onEvent(String event, Map<String, String> map) {
        // Only the map overload writes a debug log before reporting.
        BLLog.d("%s:%s",event,map);
        StatsReporter.logEvent(event,map);
    }

    @Override
    public final void onEvent(String event, JSONObject jsonObject) {
        final HashMap<String, String> hashMap = new HashMap<>();
        final Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                Object value = jsonObject.get(key);
                // Values become strings through toString, so a nested object is passed on as its
                // JSON text. A key whose get throws is logged and left out of the map.
                hashMap.put(key, value.toString());
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
        StatsReporter.logEvent(event,hashMap);
    }
}
