package com.melrara.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Stand-in for the update check (/ap/fa.sec): to a signed form request whose JSON carries the
 * app's package and version_code, it answers {"retCd": "0", "data": update} when
 * standin/update.json holds a newer version of that package, else {"retCd": "0"} (no update); a
 * bad signature gets retCd "-1". The update: packageName, versionCode, versionName, downloadUrl,
 * checksum, description, updateType ("1" gentle, "2" forced).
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
                reply.put("data", update);
            }
            request.replyJson(reply.toString());
        } catch (JSONException | GeneralSecurityException e) {
            request.replyJson("{\"retCd\":\"-2\",\"retMsg\":\"unreadable request\"}");
        }
        return true;
    }
}
