package com.melrara.browser.update;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvodor.http.BelvodorLog;
import com.belvodor.http.Callback;
import com.belvodor.http.HttpClient;
import com.elbebex.core.constant.WkAPIServer;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.update.bean.UpdateInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Asks the update server (WkAPIServer.getApUrl) with a signed form carrying the version JSON given
 * to execute (package, version_code, channel_name, locale). The callback gets 1 and the offered
 * UpdateInfo, or 1 and null when there is no newer version; 0 when the server can't be read.
 */
public class UpdateCheckTask extends AsyncTask<String, Void, UpdateInfo> {
    private static final String PID = "00300201";
    private final Callback callback;
    private int code = 1;

    public UpdateCheckTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected UpdateInfo doInBackground(String... args) {
        try {
            HashMap<String, String> params = new HashMap<>();
            JSONObject version = new JSONObject(args[0]);
            for (Iterator<String> keys = version.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, version.getString(key));
            }
            String reply = HttpClient.postMap(WkAPIServer.getApUrl(), BrowserApp.getServer().signParams(PID, params));
            JSONObject json = TextUtils.isEmpty(reply) ? null : new JSONObject(reply);
            if (json == null || !"0".equals(json.optString("retCd"))) {
                code = 0;
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return null;
            }
            UpdateInfo info = new UpdateInfo();
            info.packageName = data.optString("packageName");
            info.downloadUrl = data.optString("downloadUrl");
            info.checksum = data.optString("checksum");
            info.versionName = data.optString("versionName");
            info.versionCode = data.optInt("versionCode");
            info.description = data.optString("description");
            info.updateType = data.optString("updateType");
            return info;
        } catch (Exception e) {
            BelvodorLog.logException(e);
            code = 0;
            return null;
        }
    }

    @Override
    protected void onPostExecute(UpdateInfo info) {
        callback.run(code, null, info);
    }
}
