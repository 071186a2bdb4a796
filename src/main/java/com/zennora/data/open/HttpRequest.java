package com.zennora.data.open;

import org.apache.http.conn.ConnectTimeoutException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP exchange; subclasses read the reply. A connect timeout is reported as
 * ConnectTimeoutException and a read timeout as SocketTimeoutException, so that ReportSender can
 * grow the right one.
 */
public abstract class HttpRequest extends NetworkRequest<String> {

    /** method 1 */
    public static final int POST = 1;

    private final int method;
    private final String url;
    private final byte[] body;

    public HttpRequest(int method, String url, byte[] body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    @Override
    public UploadResult<String> execute() {
        RawResponse response = new RawResponse();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method == POST ? "POST" : "GET");
            conn.setDoOutput(method == POST);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            try {
                conn.connect();
            } catch (SocketTimeoutException e) {
                throw new ConnectTimeoutException(e.getMessage());
            }
            if (method == POST && body != null) {
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            response.code = conn.getResponseCode();
            InputStream in = response.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            response.data = in == null ? new byte[0] : readAll(in);
        } catch (IOException e) {
            response.error = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        Logger2.d("%s -> %d %s", url, response.code, response.error);
        return handleResponse(response);
    }

    protected abstract UploadResult<String> handleResponse(RawResponse response);

    /**
     * A failed result when the exchange failed or the status is not 200, else null.
     */
    protected UploadResult<String> checkResponse(RawResponse response) {
        if (response.error != null) {
            UploadResult<String> result = UploadResult.create(-1, null, String.valueOf(response.error));
            result.error = response.error;
            return result;
        }
        if (response.code != 200) {
            return UploadResult.create(response.code, null, "http status " + response.code);
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static class RawResponse {
        public int code;
        public byte[] data;
        IOException error;
    }
}
