package com.elbebex.core;

import com.belvodor.http.HttpClient;

/**
 * Posts the SDK's envelopes, to the set host when one is set (WkLocalConfig).
 */
public class WkHttp {

    /**
     * The reply, or null when the request failed.
     */
    public static byte[] post(String url, byte[] data, int connTimeout, int readTimeout) {
        HttpClient client = new HttpClient(WkLocalConfig.local(url));
        client.setHeader("Content-Type", "application/octet-stream");
        client.setTimeout(connTimeout, readTimeout);
        return client.post(data);
    }
}
