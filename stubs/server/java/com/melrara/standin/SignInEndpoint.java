package com.melrara.standin;

import com.elbebex.core.manager.WkSecretFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in server (/open-sso/fa.scmd), which the app asks after the sign-in SDK
 * gave it a login code. pid getAccessToken (code, sign = md5(appId + code + pid + st + md5 key))
 * trades the code for a fresh access token and the account's open id; pid qryOidUserInfo
 * (accessToken, oid, sign = md5(accessToken + appId + oid + pid + st + md5 key)) answers the
 * profile of the account the token was given for (standin/sign_in_profile.json). A bad signature
 * or an unknown token gets retCd "-1".
 */
public class SignInEndpoint implements StandInServer.Endpoint {
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(request.body, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String appId = WkSecretFactory.getDefaultConfig().mAppId;
        String key = WkSecretFactory.getDefaultConfig().mMD5Key;
        String pid = form.get("pid");
        try {
            JSONObject reply = new JSONObject().put("retCd", "-1");
            if ("getAccessToken".equals(pid)
                    && md5(appId + form.get("code") + pid + form.get("st") + key).equals(form.get("sign"))) {
                String token = UUID.randomUUID().toString();
                String oid = md5(appId + "account");
                tokens.put(token, oid);
                reply.put("retCd", "0").put("oid", oid).put("accessToken", token);
            } else if ("qryOidUserInfo".equals(pid) && form.get("oid") != null
                    && form.get("oid").equals(tokens.get(form.get("accessToken")))
                    && md5(form.get("accessToken") + appId + form.get("oid") + pid + form.get("st") + key).equals(form.get("sign"))) {
                reply = new JSONObject(new String(StandInServer.data("sign_in_profile.json"), StandardCharsets.UTF_8));
                reply.put("retCd", "0");
            }
            request.replyJson(reply.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return true;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
