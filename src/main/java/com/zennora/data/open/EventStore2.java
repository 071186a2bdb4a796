/*
 * Persists at most one session event and one new-device-ID event in a private SharedPreferences
 * file, so they survive until an upload succeeds. saveEvent marks the event with core and
 * overwrites the slot for its kind; an event of neither kind is not written. loadEvents rebuilds
 * both slots as EventRecord objects tagged rt=2, device-ID event first, and removeEvent clears the
 * slot that matches the event's kind. Writes use commit, so they finish before the call returns.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EventStore2 {

    private static final String STORE_NAME = "__wk_agent_32_43";
    private static final String KEY_SESSION = "_s";
    private static final String KEY_NEW_DEVICE_ID = "n_i";

    private volatile SharedPreferences prefs;
    private Context context;

    public EventStore2(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy opening; prefs is volatile, so a thread that sees it non-null also sees
     * the fully opened instance.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public void saveEvent(EventRecord event) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // The extra is added to the caller's object as well, not only to the stored string.
        event.putExtra("core", "1");
        if (event.isSessionEvent()) {
            editor.putString(KEY_SESSION, event.toString());
        } else if (event.isNewDeviceIdEvent()) {
            editor.putString(KEY_NEW_DEVICE_ID, event.toString());
        }
        // commit writes synchronously, so the event is stored before the uploader starts sending
        // it.
        editor.commit();
    }

    public boolean hasStoredEvents() {
        SharedPreferences prefs = getPrefs();
        return prefs.contains(KEY_NEW_DEVICE_ID) || prefs.contains(KEY_SESSION);
    }

    public List<EventRecord> loadEvents() {
        List<EventRecord> events = new ArrayList<>();
        SharedPreferences prefs = getPrefs();

        // The empty default lets one isEmpty check cover both a missing key and an empty stored
        // value.
        String newDeviceEventStr = prefs.getString(KEY_NEW_DEVICE_ID, "");
        if (!TextUtils.isEmpty(newDeviceEventStr)) {
            EventRecord event = new EventRecord(newDeviceEventStr);
            event.putExtra("rt", "2");
            events.add(event);
        }

        String sessionEventStr = prefs.getString(KEY_SESSION, "");
        if (!TextUtils.isEmpty(sessionEventStr)) {
            EventRecord event = new EventRecord(sessionEventStr);
            event.putExtra("rt", "2");
            events.add(event);
        }

        return events;
    }

    public void removeEvent(EventRecord event) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // Only the slot for the event's kind is cleared; an event of neither kind still ends in an
        // empty commit.
        if (event.isNewDeviceIdEvent()) {
            editor.remove(KEY_NEW_DEVICE_ID);
        } else if (event.isSessionEvent()) {
            editor.remove(KEY_SESSION);
        }
        editor.commit();
    }
}
