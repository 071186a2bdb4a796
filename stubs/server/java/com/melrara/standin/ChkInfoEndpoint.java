package com.melrara.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for RemoteUrlFetcher's check service (/api/chkinfo/chk): decodes "s" (Base64 of JSON
 * {pkg, deviceinfo}) and answers the URL that the data file chkinfo.json lists for the package,
 * or result false for a package it does not list.
 */
public class ChkInfoEndpoint implements StandInServer.Endpoint {

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        String s = null;
        for (String field : String.valueOf(request.query).split("&")) {
            if (field.startsWith("s=")) {
                s = URLDecoder.decode(field.substring(2), "UTF-8");
            }
        }
        try {
            String pkg = new JSONObject(new String(Base64.getDecoder().decode(String.valueOf(s)), StandardCharsets.UTF_8)).getString("pkg");
            String url = new JSONObject(new String(StandInServer.data("chkinfo.json"), StandardCharsets.UTF_8)).optString(pkg, null);
            JSONObject reply = new JSONObject().put("code", url == null ? "0001" : "0000").put("result", url != null);
            request.replyJson((url == null ? reply : reply.put("url", url)).toString());
        } catch (JSONException | IllegalArgumentException e) {
            request.reply(400, "text/plain", "bad s".getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }
}
