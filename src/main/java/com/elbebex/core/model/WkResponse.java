package com.elbebex.core.model;

/**
 * A server's answer: its return code and message, and whether it succeeded.
 */
public abstract class WkResponse {
    private String mRetcode;
    private String mRetmsg;

    public WkResponse() {
    }

    public WkResponse(String retcode, String retmsg) {
        mRetcode = retcode;
        mRetmsg = retmsg;
    }

    public String getRetcode() {
        return mRetcode;
    }

    public void setRetcode(String retcode) {
        mRetcode = retcode;
    }

    public String getRetmsg() {
        return mRetmsg;
    }

    public void setRetmsg(String retmsg) {
        mRetmsg = retmsg;
    }

    public abstract boolean isSuccess();
}
