/*
 * Asks a remote service for a URL for a given package and, when one comes back, resolves and
 * launches it through UrlHandler. fetchAndHandle does the work on a new thread and discards every
 * error. fetchRemoteUrl builds a GET request whose s parameter is the Base64 of a JSON object
 * holding the package and UrlHandler.deviceInfo, and accepts the reply only on HTTP 200 with code
 * "0000" and result true.
 */
package com.zennora.open.adios;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteUrlFetcher {

    private String fetchRemoteUrl(Context context, String pkg, String fallbackUrl) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // The base address can be replaced through the wk.local.host system property.
        sb.append(System.getProperty("wk.local.host", "https://api.sdk-vendor.example")).append("/api/chkinfo/chk");

        try {
            JSONObject json = new JSONObject();
            json.put("pkg", pkg);
            json.put("deviceinfo", UrlHandler.deviceInfo(context));
            // NO_WRAP keeps the Base64 on one line; URLEncoder then escapes its + / and =
            // characters for the query string.
            String urlEncoded = Base64.encodeToString(json.toString().getBytes("utf-8"), Base64.NO_WRAP);
            sb.append("?s=").append(URLEncoder.encode(urlEncoded));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return null;
        }

        HttpURLConnection conn = null;
        try {
            // FirebasePerfUrlConnection.instrument wraps the connection so Firebase Performance
            // Monitoring records the request.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
                    new URL(sb.toString()).openConnection());
            // Connect and read each wait up to 5000 ms.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() != 200) {
                return null;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // The newline added after each line is only whitespace to the JSON parser.
                content.append(line).append('\n');
            }

            JSONObject result = new JSONObject(content.toString());
            if (result.has("code") && result.has("result")
                    && "0000".equals(result.get("code")) && result.getBoolean("result")) {
                return result.optString("url", fallbackUrl);
            }
            return null;
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void fetchAndHandle(final Context context, final String fallbackUrl, final String pkg) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs the blocking network call off the caller's thread; a null or empty
                        // URL launches nothing.
                        String url = fetchRemoteUrl(context, pkg, fallbackUrl);
                        if (!TextUtils.isEmpty(url)) {
                            url = UrlHandler.resolve(context, url, null, false, pkg);
                            UrlHandler.launch(context, url);
                        }
                    } catch (Throwable th) {
                    }
                }
            }).start();
        } catch (Throwable th) {
        }
    }
}
