package com.melrara.browser.utils;

import android.net.Uri;

import com.melrara.browser.database.AdvBlockWhiteDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.framework.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Network look-ups for ad blocking: the size of what a blocked request would have loaded, and the
 * whitelist of hosts.
 */
public final class NetworkProbe {

    private static ExecutorService client = Executors.newSingleThreadExecutor();

    /**
     * Asks the server, in the background, how large the resource is and adds that to the data ad
     * blocking saved.
     */
    public static synchronized void probeContentLength(final String url) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    long length = connection.getContentLength();
                    connection.disconnect();
                    if (length > 0) {
                        UserSettings.getInstance().addAdBlockData(length);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        });
    }

    /**
     * Drops the probes not yet run.
     */
    public static synchronized void resetClient() {
        client.shutdownNow();
        client = Executors.newSingleThreadExecutor();
    }

    /**
     * Whether the page's host is on the current user's ad-blocking whitelist.
     */
    public static boolean isHostWhitelisted(String pageUrl) {
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return host != null && AdvBlockWhiteDao.getInstance().findByHostName(host) != null;
    }
}
