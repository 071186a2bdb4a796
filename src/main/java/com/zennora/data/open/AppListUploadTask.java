package com.zennora.data.open;

import android.content.Context;

import java.util.HashMap;

/**
 * Sends the package list AppListRecorder recorded, keeping it until the collector accepts it.
 */
class AppListUploadTask implements TriggerListener {

    Context context;
    volatile String pending;

    @Override
    public void onTrigger(Context ctx, String trigger, int extra) {
        final String packages = pending;
        if (packages == null) {
            return;
        }
        HashMap<String, String> extras = new HashMap<>();
        extras.put("apps", packages);
        EventRecord event = new EventRecord(context, "$applist", extras, System.currentTimeMillis(), 0L,
                SessionManager.getInstance().getLastSessionId());
        Uploader2.sendWithCallback(event, context, new Uploader2.SendCallback() {
            @Override
            public void onResult(boolean success) {
                if (success && packages.equals(pending)) {
                    pending = null;
                }
            }
        });
    }
}
