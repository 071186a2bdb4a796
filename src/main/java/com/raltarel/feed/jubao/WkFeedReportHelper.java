package com.raltarel.feed.jubao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvodor.http.HttpClient;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;

import java.util.HashMap;

import org.json.JSONObject;

/** Reports a comment to the comment server (cmt001006) and tells the reader whether it was taken. */
public class WkFeedReportHelper {
    private static final WkFeedReportHelper instance = new WkFeedReportHelper();

    public static WkFeedReportHelper getInstance() {
        return instance;
    }

    public void reportComment(final Context context, String newsId, String docId, String cmtId, int type) {
        final HashMap<String, String> params = new HashMap<>();
        FeedApp app = FeedApp.getSingleton();
        String[][] ids = {{"uhid", app.getUHID()}, {"openId", app.getOpenId()}, {"dhid", app.getDHID()}};
        for (String[] id : ids) {
            if (!TextUtils.isEmpty(id[1])) {
                params.put(id[0], id[1]);
            }
        }
        params.put("newsId", newsId);
        params.put("docId", docId);
        params.put("cmtId", cmtId);
        params.put("type", String.valueOf(type));
        MsgApplication.getSlaveExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FeedApp app = FeedApp.getSingleton();
                byte[] data = new HttpClient(app.getFeedCommentUrl("/cmt.sec"))
                        .post(HttpClient.convertParam(app.signParams(FeedApp.CMT_REPORT_PID, params)).getBytes());
                boolean ok = false;
                try {
                    ok = data != null && new JSONObject(new String(data, "UTF-8")).optInt("retCd", -1) == 0;
                } catch (Exception e) {
                    BLLog.e(e);
                }
                final int tip = ok ? R.string.araapp_feed_comment_reported : R.string.araapp_feed_tip_failed;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BLUtils.show(context, tip);
                    }
                });
            }
        });
    }
}
