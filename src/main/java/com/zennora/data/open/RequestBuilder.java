package com.zennora.data.open;

import android.content.Context;
import android.util.Pair;

import com.zennora.open.adios.DeviceInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RequestBuilder {
    private String dcType;
    private HashMap<String, String> params = new HashMap();
    private JSONArray messages;
    private JSONObject extraInfo = new JSONObject();
    private Context appContext;

    RequestBuilder(Context context, JSONArray messages, String dcType) {
        this.appContext = context;
        this.dcType = dcType;
        this.messages = messages;

        this.params.putAll(CommonParams.getInstance(context).buildBaseParams(dcType));
        this.params.put("pid", UrlConfig.getSdkCode());
        this.params.put("dcType", dcType);
    }

    static String threadId() {
        return Thread.currentThread().getId() + "";
    }

    private boolean isSpecialDcType() {
        return "005034".equals(this.dcType);
    }

    HashMap<String, String> buildParams() {
        if (extraInfo != null && extraInfo.length() > 0) {
            this.params.put("mapSP", extraInfo.toString());
        }
        this.params.put("msg", this.messages.toString());
        return params;
    }

    RequestBuilder addSequenceNumbers() {
        int index = 0;
        Pair<Long, Long> seqs = SequenceCounter.getInstance().getUploadSeqs(this.appContext);
        while (index < this.messages.length()) {
            String us = ((index + seqs.second) + 1) + "";
            try {
                JSONObject jsonObject = this.messages.getJSONObject(index);
                JSONObject raw = new JSONObject(jsonObject.optString("ext", "{}"));
                raw.putOpt("ss", us);
                if (raw.length() > 0) {
                    jsonObject.putOpt("ext", raw.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            index++;
        }
        return this;
    }

    RequestBuilder addUserId() {
        try {
            Pair<Long, Long> seqs = SequenceCounter.getInstance().getUploadSeqs(this.appContext);

            extraInfo.put("us", String.valueOf(seqs.first));
        } catch (Throwable e) {
            Logger2.e(e);
        }

        return this;
    }

    RequestBuilder addVersionInfo(boolean backupUrl) {
        if (!isSpecialDcType()) {
            return this;
        }
        try {
            long lastDuration = UploadTimer.getInstance().getDuration(threadId());
            if (lastDuration > 0) {
                extraInfo.put("lt", String.valueOf(lastDuration));
            }
            extraInfo.put("vc", String.valueOf(DeviceInfo.getVersionCode(appContext)));
            extraInfo.put("vn", DeviceInfo.getVersionName(appContext));
            extraInfo.put("ub", BaseInfoProvider.create(appContext, backupUrl).getInfo());
        } catch (Throwable e) {
            Logger2.e(e);
        }

        return this;
    }

}
