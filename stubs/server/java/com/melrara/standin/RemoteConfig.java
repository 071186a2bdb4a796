package com.melrara.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the remote configuration (/config/fa.sec): to a signed form request whose JSON
 * names the keys ({"keys": "ad_filter,vpnwhite"}) it answers {"retCd": "0", "data": {key: value}}
 * with the values that standin/remote_config.json holds; a bad signature gets retCd "-1". A url
 * there that starts with "/" is on this server. It also serves the ad-block rule list
 * (/adblock/easylist.zip): standin/easylist.txt zipped as easylist.txt and easylistchina.txt.
 */
public class RemoteConfig implements StandInServer.Endpoint {
    public static final String LIST_PATH = "/adblock/easylist.zip";

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        if (LIST_PATH.equals(request.path)) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (String name : new String[]{"easylist.txt", "easylistchina.txt"}) {
                    out.putNextEntry(new ZipEntry(name));
                    out.write(StandInServer.data("easylist.txt"));
                    out.closeEntry();
                }
            }
            request.reply(200, "application/zip", zip.toByteArray());
            return true;
        }
        try {
            JSONObject asked = EnvelopeCodec.app().signedJson(request);
            if (asked == null) {
                return true;
            }
            JSONObject all = new JSONObject(new String(StandInServer.data("remote_config.json"), StandardCharsets.UTF_8));
            JSONObject data = new JSONObject();
            for (String key : asked.optString("keys").split(",")) {
                JSONObject value = all.optJSONObject(key);
                if (value != null) {
                    String url = value.optString("url");
                    if (url.startsWith("/")) {
                        value.put("url", request.origin() + url);
                    }
                    data.put(key, value);
                }
            }
            request.replyJson(new JSONObject().put("retCd", "0").put("data", data).toString());
        } catch (JSONException | GeneralSecurityException e) {
            request.replyJson("{\"retCd\":\"-2\",\"retMsg\":\"unreadable request\"}");
        }
        return true;
    }
}
