package com.zennora.data.open;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

/**
 * Runs in the main process and records what sub processes forward through RemoteAgent.
 */
public class WKDataMultiprocessService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new RemoteAgentInterface.Stub() {
            @Override
            public void onPageStarted(String page, int type, long timestamp) {
                WKData.getTracker().onPageStarted(page, type, timestamp, true);
            }

            @Override
            public void onPageEnded(String page, int type, long timestamp, long duration) {
                WKData.getTracker().onPageEnded(page, type, timestamp, duration, true);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onEvent(boolean isSelfEvent, String eventId, Map extras, long timestamp, long duration) {
                WKData.getTracker().sendEvent(isSelfEvent, eventId, extras, timestamp, duration);
            }
        };
    }
}
