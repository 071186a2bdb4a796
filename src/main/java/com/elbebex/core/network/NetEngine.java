/*
 * Sends protobuf-wrapped requests over HTTP on a background thread and reports a coarse outcome
 * code plus the reply payload to a caller's callback. NetEngine is a lazily created singleton.
 * Network errors that NEHttp reports go through netErrCallback to the registered OnEventListener.
 */
package com.elbebex.core.network;

import android.text.TextUtils;

import com.elbebex.core.network.utils.NECallback;
import com.elbebex.core.network.utils.NEPBUtils;

public class NetEngine {
    private static NetEngine sInstance;

    public static NetEngine getInstance() {
        if (sInstance == null) {
            sInstance = new NetEngine();
        }
        return sInstance;
    }

    // 监听事件
    private OnEventListener mEventListener;
    /**
     * Forwards only when retCode is 0 and obj is an Integer; retMsg becomes the listener's url
     * argument.
     */
    private NECallback netErrCallback = new NECallback() {
        @Override
        public void run(int retCode, String retMsg, Object obj) {
            if (retCode == 0 && obj instanceof Integer) {
                if (mEventListener != null) {
                    mEventListener.onUploadNetErr(retMsg, (Integer)obj);
                }
            }
        }
    };

    public void httpPost(final String url, final String pid, final byte[] data,
            final NECallback callback) {

        ThreadManager.execute(new Runnable() {

            @Override
            public void run() {

                byte[] bizData = null;
                // With an empty pid no request is built, so no network call is made and the
                // callback gets 0 with null data.
                if (!TextUtils.isEmpty(pid)) {
                    bizData = NEPBUtils.getRequest("a", pid, data);
                }

                // 1: 成功, 0: 失败或无请求, 10: 无返回数据, 30: 解析异常
                int retCode = 0;
                NEPBResponse response = null;
                if (bizData != null && bizData.length > 0) {
                    byte[] retData = NEHttp.post(url, bizData, netErrCallback);
                    if (retData == null || retData.length == 0) {
                        retCode = 10;
                    } else {
                        try {
                            // A parse exception, or a null response failing on isSuccess, gives
                            // 30. A parsed but unsuccessful reply keeps retCode 0 while its bytes
                            // still reach the callback: for example, code -1 yields 0 and the
                            // error payload.
                            response = NEPBUtils.getResponse(retData);
                            if (response.isSuccess()) {
                                retCode = 1;
                            }
                        } catch (Exception ex) {
                            retCode = 30;
                        }
                    }
                }

                // The callback runs on the worker thread, and its message is always empty.
                if (callback != null) {
                    callback.run(retCode, "", (response != null) ? response
                            .getServerData() : null);
                }
            }
        });

    }

    /**
     * Replaces any earlier listener; with none set, network errors are dropped.
     */
    public void setOnEventListener(OnEventListener listener) {
        mEventListener = listener;
    }

    public interface OnEventListener {
        void onUploadNetErr(String url, int errCode);
    }
}
