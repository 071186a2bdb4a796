package com.zennora.data.open;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class Uploader {

    private static NetworkRequest<String> createRequest(Context context, HashMap<String, String> params,
                                                        String dcType, String etype, boolean backupUrl) {
        boolean plainParams = RuntimeConfig.mode == 2;
        NetworkRequest<String> networkRequest;
        if (plainParams) {
            networkRequest = new PlainRequest(context, params);
        } else if (RuntimeConfig.protobufUpload) {
            networkRequest = new ProtobufRequest(UrlConfig.getUploadUrl(backupUrl), params);
        } else {
            networkRequest = new HostRequest(context, UrlConfig.getUploadUrl(backupUrl), params, dcType);
        }
        networkRequest.headers.put("dctype", dcType);
        networkRequest.headers.put("etype", etype);
        return networkRequest;
    }

    public static NetworkRequest<String> createHostRequest(Context context, JSONArray messages, String dcType, boolean addVersionInfo, boolean backupUrl) {
        HashMap<String, String> params = new RequestBuilder(context, messages, "005034")
                .addVersionInfo(addVersionInfo)
                .buildParams();
        if (params.isEmpty()) {
            return null;
        }
        return createRequest(context, params, "005034", dcType, backupUrl);
    }

    public static UploadResult<String> sendMessages(Context context, JSONArray messages, String dcType, String etype) {
        HashMap<String, String> params = new RequestBuilder(context, messages, dcType).buildParams();
        if (params.isEmpty()) {
            return null;
        }
        return createRequest(context, params, dcType, etype, false).execute();
    }

    public static UploadResult<String> sendSequenced(Context context, JSONArray messages, boolean addVersionInfo) {
        HashMap<String, String> params = new RequestBuilder(context, messages, "005034")
                .addSequenceNumbers()
                .addVersionInfo(addVersionInfo)
                .addUserId()
                .buildParams();
        if (params.isEmpty()) {
            return null;
        }
        UploadTimer.getInstance().recordStart(RequestBuilder.threadId());
        UploadResult<String> result = createRequest(context, params, "005034", "o", false).execute();
        UploadTimer.getInstance().recordEnd(RequestBuilder.threadId(), result.status);
        return result;
    }
}
