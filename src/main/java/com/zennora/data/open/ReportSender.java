/*
 * Posts events to the upload URL and reports whether the server accepted them. sendRequest and
 * sendRequests build a RequestState holding the events, the URL and its host, and a RequestConfig
 * of timeouts and attempt limits; executeRequest then runs retryRequest and, when ProviderTester
 * reports a provider, passes it the URL and last response. retryRequest makes up to maxAttempts
 * tries, raising whichever timeout expired or switching to a fallback endpoint after an
 * unknown-host error. sendRequests returns false without sending unless
 * ForegroundTracker.isUnblocked("c") is true.
 */
package com.zennora.data.open;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReportSender {

    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 30000;
    private static final int RETRY_COUNT = 2;
    private static final int RETRY_INCREMENT = 30000;

    static class RequestState {
        Context context;
        String url;
        String host;
        /**
         * Set only after an UnknownHostException; once non-empty, later attempts build the
         * fallback request.
         */
        String fallbackHost;
        /**
         * Body of the last failed attempt, or a fixed retCd 0 JSON after success; saveResponse
         * passes it on.
         */
        String response;
        RequestConfig config;
        List<EventRecord> events;

        RequestState(Context context, EventRecord event) {
            this.context = context;
            if (event != null) {
                this.events = new ArrayList<>();
                this.events.add(event);
            }
            this.init();
        }

        RequestState(Context context, List<EventRecord> events) {
            this.context = context;
            this.events = events;
            this.init();
        }

        private void init() {
            this.config = new RequestConfig();
            // The host is kept so retries through the fallback endpoint can still send the
            // original Host header; if parsing throws, host stays null and that header is skipped.
            this.url = UrlConfig.getUploadUrl(false);
            try {
                this.host = Uri.parse(this.url).getHost();
            } catch (Throwable th) {
                Logger2.error(th);
            }
        }

        /**
         * Returns null rather than an empty array when no event serializes, e.g. when every
         * toJSONObject returns null.
         */
        private JSONArray buildPayload(List<EventRecord> events) {
            if (events == null || events.isEmpty()) {
                return null;
            }
            JSONArray array = new JSONArray();
            for (EventRecord event : events) {
                JSONObject json = event.toJSONObject();
                if (json != null) {
                    array.put(json);
                }
            }
            if (array.length() == 0) {
                return null;
            }
            return array;
        }
    }

    static class RequestConfig {
        int connectTimeout = CONNECT_TIMEOUT;
        int readTimeout = READ_TIMEOUT;
        int maxAttempts = RETRY_COUNT;
        /**
         * Count of failed attempts so far; once above 0 it is passed to createHostRequest as its
         * retry flag.
         */
        int attemptCount = 0;
    }

    public static boolean sendRequest(EventRecord event, Context context) {
        RequestState state = new RequestState(context, event);
        if (DcdauRecorder.getInstance().isDebugMode()) {
            // In debug mode a single attempt is made with 30 s connect and 60 s read timeouts.
            state.config.maxAttempts = 1;
            state.config.connectTimeout = 30000;
            state.config.readTimeout = 60000;
        }
        return executeRequest(state, "r");
    }

    static boolean sendRequests(List<EventRecord> events, Context context) {
        if (!ForegroundTracker.getInstance().isUnblocked("c")) {
            return false;
        }
        RequestState state = new RequestState(context, events);
        // When foreground is set, one attempt is made, with the timeouts raised to 30 s and 60 s.
        if (EventUploader2.foreground) {
            state.config.maxAttempts = 1;
            state.config.connectTimeout = 30000;
            state.config.readTimeout = 60000;
        }
        return executeRequest(state, "c");
    }

    private static boolean executeRequest(RequestState state, String rt) {
        if (state == null || state.events == null || state.events.isEmpty()) {
            return false;
        }
        boolean success = retryRequest(state, rt);
        if (ProviderTester.getInstance().isProviderAvailable()) {
            saveResponse(state);
        }
        return success;
    }

    private static boolean retryRequest(RequestState state, String rt) {
        UploadResult result;
        RequestConfig config = state.config;
        for (int i = 0; i < config.maxAttempts; i++) {
            // The payload is rebuilt on every attempt from the same events.
            JSONArray payload = state.buildPayload(state.events);
            NetworkRequest<String> conn = Uploader.createHostRequest(state.context, payload, rt, config.attemptCount > 0, false);
            if (conn == null) {
                return false;
            }
            // Only retries check connectivity, so without a network the loop stops after the first
            // failure rather than using up attempts.
            if (i != 0) {
                if (!NetworkUtil.isConnected(state.context)) {
                    return false;
                }
                // After a DNS failure, retry via the fallback endpoint but keep the original Host header
                if (!TextUtils.isEmpty(state.fallbackHost)) {
                    // When RuntimeConfig.mode is 2 the first request is kept, but its Host header
                    // is still overridden below.
                    boolean plainParams = RuntimeConfig.mode == 2;
                    if (!plainParams) {
                        conn = Uploader.createHostRequest(state.context, payload, rt, config.attemptCount > 0, true);
                    }
                    if (!TextUtils.isEmpty(state.host)) {
                        conn.headers.put("Host", state.host);
                    }
                }
            }
            conn.connectTimeout = config.connectTimeout;
            conn.readTimeout = config.readTimeout;
            UploadTimer.getInstance().recordStart(threadId());
            result = conn.execute();
            if (result.success) {
                state.response = "{\"retCd\":0}";
                UploadTimer.getInstance().recordEnd(threadId(), true);
                return true;
            }
            state.response = result.body;
            // Ends equal to the number of failed attempts, e.g. 2 after both default attempts
            // fail.
            config.attemptCount = i + 1;
            if (result.error != null) {
                if (result.error instanceof ConnectTimeoutException) {
                    // With the defaults, a connect timeout on the first try makes the second try
                    // allow 50000 ms instead of 20000; a read timeout raises 30000 to 60000 the
                    // same way.
                    config.connectTimeout += RETRY_INCREMENT;
                } else if (result.error instanceof SocketTimeoutException) {
                    config.readTimeout += RETRY_INCREMENT;
                } else if (result.error instanceof UnknownHostException) {
                    state.fallbackHost = UrlConfig.getUploadUrl(true);
                }
            }
        }
        // Reached when every attempt failed, or when maxAttempts is 0.
        return false;
    }

    private static String threadId() {
        return Thread.currentThread().getId() + "";
    }

    public static void saveResponse(RequestState state) {
        ProviderTester.TestEvent testEvent = new ProviderTester.TestEvent(state.context, state.url, state.response, System.currentTimeMillis());
        ProviderTester.getInstance().sendTestEvent(state.context, testEvent);
    }
}
