package com.melrara.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * Stand-in for the update check (/ap/fa.sec): to a signed form request whose JSON carries the
 * app's package and version_code, it answers {"retCd": "0", "data": update} when
 * standin/update.json holds a newer version of that package, else {"retCd": "0"} (no update); a
 * bad signature gets retCd "-1". The update: packageName, versionCode, versionName, downloadUrl,
 * checksum, description, updateType ("1" gentle, "2" forced). The package is a file this server
 * serves (FileEndpoint): update.json names its path, the answer gives its URL on this server and,
 * as checksum, the MD5 of the file.
 */
public class UpdateCheck implements StandInServer.Endpoint {

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        try {
            JSONObject app = EnvelopeCodec.app().signedJson(request);
            if (app == null) {
                return true;
            }
            JSONObject update = new JSONObject(new String(StandInServer.data("update.json"), StandardCharsets.UTF_8));
            JSONObject reply = new JSONObject().put("retCd", "0");
            if (update.getString("packageName").equals(app.optString("package"))
                    && update.getInt("versionCode") > app.optInt("version_code")) {
                String file = update.getString("downloadUrl");
                update.put("downloadUrl", request.origin() + file);
                update.put("checksum", md5(StandInServer.data(file.substring(1))));
                reply.put("data", update);
            }
            request.replyJson(reply.toString());
        } catch (JSONException | GeneralSecurityException e) {
            request.replyJson("{\"retCd\":\"-2\",\"retMsg\":\"unreadable request\"}");
        }
        return true;
    }

    private static String md5(byte[] data) throws GeneralSecurityException {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
