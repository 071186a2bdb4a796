package com.elbebex.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.belvodor.http.BelvodorLog;
import com.belvodor.http.HttpClient;
import com.melrara.browser.utils.ZipUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * The ad-block rules (key "ad_filter"): the zip of rule lists at the value's url, unpacked into
 * files/easylist_easylistchina/, where the browser's web view client reads easylist.txt (or
 * easylistchina.txt).
 */
public class AdvBlock extends AbstractConfig {

    public AdvBlock(Context context) {
        super(context);
    }

    @Override
    public void onLoad(JSONObject json) {
    }

    @Override
    public void onUpdate(JSONObject json) {
        String url = json.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File zip = new File(mContext.getCacheDir(), "easylist.zip");
        try {
            if (HttpClient.downloadFile(url, zip.getPath())) {
                ZipUtils.unzip(zip.getPath(), new File(mContext.getFilesDir(), "easylist_easylistchina").getPath());
            }
        } catch (IOException e) {
            BelvodorLog.printException(e);
        } finally {
            zip.delete();
        }
    }
}
