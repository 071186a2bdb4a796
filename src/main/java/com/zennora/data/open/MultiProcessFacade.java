/*
 * Entry point for events raised in a non-main process. It initializes one shared RemoteAgent and
 * forwards events to it, and refuses both when running in the main process.
 */
package com.zennora.data.open;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MultiProcessFacade {

    private static final RemoteAgent agent = new RemoteAgent();

    static void initMultiProcess(Application application) {
        if(DataUtils.isMainProcess(application.getApplicationContext())){
            Log.w("WKData","Do not use MultiProcessAgent for main process");
            return;
        }
        agent.init(application);
    }

    static void sendMultiProcessEvent(final boolean isSelfEvent, final String eventId,
                                      final Map<String, String> extra, final long ts, final long duration) {
        if(TextUtils.isEmpty(eventId)){
            return;
        }
        // The trimmed id is what gets sent, so " a " and "a" reach the main process as the same
        // event.
        final String eid = eventId.trim();
        if(TextUtils.isEmpty(eid)){
            return;
        }
        if(DataUtils.isMainProcess(agent.context)){
            Log.w("WKData","Do not use MultiProcessAgent for main process");
            return;
        }
        TaskDispatcher.execute(new SafeRunnable() {
            @Override
            public final void doWork() {
                // Builds a new map on the background thread and tags it with "sub"="1" before the
                // remote call.
                HashMap<String, String> hashMap = new HashMap();
                if (extra != null) {
                    hashMap.putAll(extra);
                }
                hashMap.put("sub", "1");
                agent.sendEvent(isSelfEvent, eid, hashMap, ts, duration);
            }
        });
    }

}
