/*
 * Detects whether a test content provider is installed and writes test event rows to it.
 * checkProvider resolves the provider authority on a TaskDispatcher thread and caches the answer
 * for isProviderAvailable, which therefore returns false until a check has finished. sendTestEvent
 * does not consult that flag; it inserts the TestEvent's column values into the provider's event
 * URI on a background thread. A TestEvent snapshots package, label, versions, channel and app id
 * when it is constructed.
 */
package com.zennora.data.open;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.zennora.openapi.common.WKCommon;
import com.zennora.open.adios.DeviceInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends test events to the test content provider when that provider is installed.
 */
public class ProviderTester {

    /**
     * Uses the same authority that queryProvider resolves.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://com.zennora.opendata.test/event");
    private AtomicBoolean providerAvailable = new AtomicBoolean(false);


    static class Holder {
        /**
         * The nested holder delays creation until getInstance is first called, and JVM class
         * initialization makes that happen once.
         */
        private static final ProviderTester instance = new ProviderTester();
    }

    private ProviderTester() {
    }

    public static ProviderTester getInstance() {
        return Holder.instance;
    }

    private boolean queryProvider(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        // 解析ContentProvider
        String authority = "com.zennora.opendata.test";
        // A null result means no installed provider declares this authority.
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        Logger2.debug("test provider info = %s", info);
        if (info == null) {
            return false;
        }
        return true;
    }

    public boolean isProviderAvailable() {
        return providerAvailable.get();
    }

    public void sendTestEvent(final Context context, final TestEvent event) {
        TaskDispatcher.submit(new SafeRunnable() {
            @Override
            public void doWork() {
                Logger2.debug("send test event[%s]", event.toContentValues());
                ContentResolver resolver = context.getContentResolver();
                // The insert result is ignored, and providerAvailable is not checked here, so
                // callers decide whether to send.
                resolver.insert(CONTENT_URI, event.toContentValues());
            }
        });
    }

    // test event
    public static class TestEvent {
        String packageName;
        String appName;
        String appVersion;
        String sdkVersion;
        String uploadUrl;
        String channel;
        String response;
        long timestamp;
        String appId;

        public TestEvent(Context context, String upload, String response, long eventTime) {
            timestamp = eventTime;
            packageName = context.getPackageName();
            ApplicationInfo appInfo = context.getApplicationInfo();
            // loadLabel reads either a string resource label or a literal label (labelRes 0).
            appName = appInfo.loadLabel(context.getPackageManager()).toString();
            appVersion = DeviceInfo.getVersionName(context);
            sdkVersion = "3.1.1";
            uploadUrl = upload;
            // Channel and app id are read from WKCommon at construction, so later changes do not
            // reach an event that already exists.
            channel = WKCommon.getInstance().getChannel();
            this.response = response;
            appId = WKCommon.getInstance().getAppId();
        }

        ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            // These column names are the keys the provider receives; timestamp is put as a long
            // and the other columns as strings.
            values.put("pkg", packageName);
            values.put("appName", appName);
            values.put("appVersion", appVersion);
            values.put("sdkVersion", sdkVersion);
            values.put("uploadUrl", uploadUrl);
            values.put("channel", channel);
            values.put("response", response);
            values.put("timestamp", timestamp);
            values.put("appId", appId);
            return values;
        }
    }

    public void checkProvider(Context context) {
        TaskDispatcher.submit(new SafeRunnable() {
            @Override
            public void doWork() {
                providerAvailable.set(queryProvider(context));
            }
        });

    }

}
