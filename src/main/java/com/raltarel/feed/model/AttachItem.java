package com.raltarel.feed.model;

import com.raltarel.core.BLLog;

import org.json.JSONException;
import org.json.JSONObject;

/** The button bar of an ad: {btnType ("1" open, "3" download, "4" dial), url, tel}. */
public class AttachItem {
    private String mBtnType;
    private String mUrl;
    private String mTel;

    public AttachItem() {
    }

    public AttachItem(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            mBtnType = json.optString("btnType");
            mUrl = json.optString("url");
            mTel = json.optString("tel");
        } catch (JSONException e) {
            BLLog.e(e);
        }
    }

    public String getBtnType() {
        return mBtnType;
    }

    public void setBtnType(String btnType) {
        mBtnType = btnType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTel() {
        return mTel;
    }

    public void setTel(String tel) {
        mTel = tel;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("btnType", mBtnType).put("url", mUrl).put("tel", mTel);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }
}
