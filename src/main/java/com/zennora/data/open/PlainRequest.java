package com.zennora.data.open;

import android.content.Context;

import java.util.HashMap;

/**
 * Mode 2: the parameters as a plain form, neither signed nor encrypted, to the main collector.
 */
public class PlainRequest extends HostRequest {

    public PlainRequest(Context context, HashMap<String, String> params) {
        super(UrlConfig.getUploadUrl(false), params);
    }
}
