package com.zennora.data.open;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the signed parameters as a form to the collector, each value as the signature read it (a
 * null as "null"), and the collector answers JSON whose "retCd" is "0"
 * on success.
 */
public class HostRequest extends HttpRequest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public HostRequest(Context context, String url, HashMap<String, String> params, String dcType) {
        this(url, CommonParams.getInstance(context).buildRequestParams(params, dcType));
    }

    HostRequest(String url, Map<String, String> form) {
        super(POST, url, encodeForm(form));
        headers.put("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    protected UploadResult<String> handleResponse(RawResponse response) {
        UploadResult<String> result = checkResponse(response);
        if (result != null) {
            return result;
        }
        String body = new String(response.data, UTF_8);
        try {
            if ("0".equals(new JSONObject(body).optString("retCd"))) {
                return UploadResult.create(200, body);
            }
        } catch (Exception e) {
            Logger2.d(e, "collector reply is not JSON");
        }
        return UploadResult.create(-100, null, body);
    }

    private static byte[] encodeForm(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString().getBytes(UTF_8);
    }
}
