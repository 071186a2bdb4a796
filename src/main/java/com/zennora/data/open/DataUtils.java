package com.zennora.data.open;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.wkid.WKID;

import java.util.Map;

class DataUtils {

    private static Boolean mainProcess;

    /**
     * The main process is the one named after the package.
     */
    static boolean isMainProcess(Context context) {
        if (mainProcess == null) {
            mainProcess = context.getPackageName().equals(ProcessUtils.getCurrentProcessName(context));
        }
        return mainProcess;
    }

    /**
     * True when the manifest declares WKDataMultiprocessService, which sub processes forward to.
     */
    static boolean hasMultiprocessService(Context context) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, WKDataMultiprocessService.class), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Binds the shared request parameters to the application context.
     */
    static void initMainProcess(Context context) {
        CommonParams.getInstance(context.getApplicationContext());
    }

    /**
     * The SDK's own events start with "$".
     */
    static String formatEventId(String id) {
        return id.startsWith("$") ? id : "$" + id;
    }

    static void appendSessionInfo(Map<String, String> extras, SessionManager sessionManager) {
        String userId = sessionManager.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            extras.put("uid", userId);
        }
    }

    /**
     * The device id and channel the events are reported under.
     */
    static Pair<String, String> getWkIds(Context context) {
        return Pair.create(WKID.getInstance().get(context), WKCommon.getInstance().getChannel());
    }

    /**
     * Events sent so often that their uploads are not logged.
     */
    static boolean isQuietEvent(String eventId) {
        return "dcdau".equals(eventId);
    }

    /**
     * For example "1080*1920".
     */
    static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
