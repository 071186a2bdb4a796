package com.elbebex.core.network;

import com.belvodor.http.HttpClient;
import com.elbebex.core.network.utils.NECallback;

/**
 * Posts the network engine's envelopes.
 */
class NEHttp {

    /**
     * The reply, or null when the request failed, which errCallback is told (0, url, 0).
     */
    static byte[] post(String url, byte[] body, NECallback errCallback) {
        HttpClient client = new HttpClient(url);
        client.setHeader("Content-Type", "application/octet-stream");
        byte[] reply = client.post(body);
        if (reply == null && errCallback != null) {
            errCallback.run(0, url, 0);
        }
        return reply;
    }
}
