/*
 * Collects feed and activity events and sends them two ways: as named analytics events with string
 * parameter maps through BLData.onEvent, and as tracking URL or RdReportTask jobs run on a shared
 * three-thread pool. Public report methods build the parameter map from an ExtFeedItem's fields
 * when the item is one, emit the event, and then, if the report flag allows, hand the item to a
 * private send helper. Each helper walks one of the item's DcItemBean lists and queues every http
 * URL. Callers must call initSingleton once before getSingleton returns anything but null.
 */
package com.raltarel.feed.report;

import android.app.Activity;
import android.content.Context;

import com.raltarel.core.BLLog;
import com.raltarel.core.analytics.BLData;
import com.raltarel.core.android.BLNetwork;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.model.DcItemBean;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.report.task.RdReportTask;
import com.raltarel.feed.report.task.UrlReportTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide reporter; a plain FeedItem that is not an ExtFeedItem still produces the analytics
 * event, but with an empty parameter map and no URL or RdReportTask jobs.
 */
public class ReportManager {

    /**
     * Error codes passed to reportError: 10 and 11 are both failed refreshes, split by whether the
     * device reports a network connection, while 20 is a refresh that returned no items.
     */
    public static final int ERROR_NETWORK = 10;
    public static final int ERROR_NETWORK_CONNECTED = 11;
    public static final int ERROR_EMPTY_DATA = 20;
    public static final int ERROR_EMPTY_RESPONSE = 21;

    /**
     * Stays null until initSingleton runs; getSingleton does not create it.
     */
    private static ReportManager instance;
    private Context context;
    /**
     * All UrlReportTask and RdReportTask jobs share this pool, so at most three run at once and
     * the rest wait in its queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    private ReportManager(Context context) {
        this.context = context;
    }

    /**
     * Queues click tracking URLs; beans that are null or whose URL fails BLStringUtil.isHttp are
     * skipped one by one rather than ending the loop.
     */
    private void sendClickDc(ExtFeedItem item) {
        List<DcItemBean> list = item.getClickDc();
        if (BLUtils.isEmpty(list)) {
            return;
        }
        for (DcItemBean bean : list) {
            if (bean == null || !BLStringUtil.isHttp(bean.getUrl())) {
                continue;
            }
            String url = bean.getUrl();
            // Position-aware beans get the item's page and slot appended, e.g. page 2, slot 5 adds
            // wkpNo=2 and wkpIndex=5 through appendParameter.
            if (bean.isPos()) {
                url = BLStringUtil.appendParameter(url, "wkpNo", item.mPageNo + "");
                url = BLStringUtil.appendParameter(url, "wkpIndex", item.mPos + "");
            }
            sendUrl(url);
        }
    }

    /**
     * Only queues the task and returns at once, so report methods never block the caller on
     * network work.
     */
    private void sendUrl(String url) {
        executor.execute(new UrlReportTask(url));
    }
    
    private void sendRdReport(String event, String value, String channelId, String scene, String action) {
    	executor.execute(new RdReportTask(event, value, channelId, scene, action));
    }

    /**
     * Same filtering and wkpNo/wkpIndex tagging as sendClickDc, but over the in-view list;
     * reportItemShow is its only caller.
     */
    private void sendInviewDc(ExtFeedItem item) {
        List<DcItemBean> list = item.getInviewDc();
        if (BLUtils.isEmpty(list)) {
            return;
        }
        for (DcItemBean bean : list) {
            if (bean == null || !BLStringUtil.isHttp(bean.getUrl())) {
                continue;
            }
            String url = bean.getUrl();
            if (bean.isPos()) {
                url = BLStringUtil.appendParameter(url, "wkpNo", item.mPageNo + "");
                url = BLStringUtil.appendParameter(url, "wkpIndex", item.mPos + "");
            }
            sendUrl(url);
        }
    }

    /**
     * Same filtering and position tagging over the show list; called by reportLoadUrl and by the
     * list form of reportRefresh for every ExtFeedItem.
     */
    private void sendShowDc(ExtFeedItem item) {
        List<DcItemBean> list = item.getShowDc();
        if (BLUtils.isEmpty(list)) {
            return;
        }
        for (DcItemBean bean : list) {
            if (bean == null || !BLStringUtil.isHttp(bean.getUrl())) {
                continue;
            }
            String url = bean.getUrl();
            if (bean.isPos()) {
                url = BLStringUtil.appendParameter(url, "wkpNo", item.mPageNo + "");
                url = BLStringUtil.appendParameter(url, "wkpIndex", item.mPos + "");
            }
            sendUrl(url);
        }
    }

    /**
     * Unlike the click, in-view and show helpers, this one and the download and install helpers
     * below send each URL as-is, with no page or slot parameters even when isPos is set.
     */
    private void sendAttachClickDc(ExtFeedItem item) {
        List<DcItemBean> list = item.getAttachClickDc();
        if (BLUtils.isEmpty(list)) {
            return;
        }
        for (DcItemBean bean : list) {
            if (bean == null || !BLStringUtil.isHttp(bean.getUrl())) {
                continue;
            }
            sendUrl(bean.getUrl());
        }
    }

    private void sendDownloadingDc(ExtFeedItem item) {
        List<DcItemBean> list = item.getDownloadingDc();
        if (BLUtils.isEmpty(list)) {
            return;
        }
        for (DcItemBean bean : list) {
            if (bean == null || !BLStringUtil.isHttp(bean.getUrl())) {
                continue;
            }
            sendUrl(bean.getUrl());
        }
    }

    private void sendDownloadedDc(ExtFeedItem item) {
        List<DcItemBean> list = item.getDownloadedDc();
        if (BLUtils.isEmpty(list)) {
            return;
        }
        for (DcItemBean bean : list) {
            if (bean == null || !BLStringUtil.isHttp(bean.getUrl())) {
                continue;
            }
            sendUrl(bean.getUrl());
        }
    }

    private void sendInstalledDc(ExtFeedItem item) {
        List<DcItemBean> list = item.getInstalledDc();
        if (BLUtils.isEmpty(list)) {
            return;
        }
        for (DcItemBean bean : list) {
            if (bean == null || !BLStringUtil.isHttp(bean.getUrl())) {
                continue;
            }
            sendUrl(bean.getUrl());
        }
    }

    /**
     * Returns null until initSingleton has been called.
     */
    public static ReportManager getSingleton() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context
     * argument.
     */
    public static ReportManager initSingleton(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's means the long-lived
            // singleton does not hold on to an Activity.
            instance = new ReportManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Emits f_create; sid is the activity's identity hash code, so create, pause, resume and
     * destroy events from the same instance share one sid.
     */
    public void reportActivityCreate(Activity activity, String fCts) {
        if (activity == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", activity.getClass().getName());
        params.put("sid", activity.hashCode() + "");
        params.put("utm_source", fCts);
        params.put("cts", System.currentTimeMillis() + "");
        BLData.onEvent("f_create", params);
    }

    /**
     * Emits f_destory with dura as passed in; the event name is kept exactly as spelled, since the
     * analytics side matches on it.
     */
    public void reportActivityDestory(Activity activity, String fCts, long dura) {
        if (activity == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", activity.getClass().getName());
        params.put("sid", activity.hashCode() + "");
        params.put("utm_source", fCts);
        params.put("dura", String.valueOf(dura));
        params.put("cts", System.currentTimeMillis() + "");
        BLData.onEvent("f_destory", params);
    }

    /**
     * Same fields as reportActivityDestory, emitted as f_pause.
     */
    public void reportActivityPause(Activity activity, String fCts, long dura) {
        if (activity == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", activity.getClass().getName());
        params.put("sid", activity.hashCode() + "");
        params.put("utm_source", fCts);
        params.put("dura", String.valueOf(dura));
        params.put("cts", System.currentTimeMillis() + "");
        BLData.onEvent("f_pause", params);
    }

    public void reportActivityResume(Activity activity, String fCts) {
        if (activity == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", activity.getClass().getName());
        params.put("sid", activity.hashCode() + "");
        params.put("utm_source", fCts);
        params.put("cts", System.currentTimeMillis() + "");
        BLData.onEvent("f_resume", params);
    }

    /**
     * Download and install reports only log and fire the matching tracking URLs; they emit no
     * analytics event.
     */
    public void reportDownloadStart(FeedItem item) {
        BLLog.d("DownloadStart:" + item);
        if (item instanceof ExtFeedItem) {
            sendDownloadingDc((ExtFeedItem) item);
        }
    }

    public void reportDownloadSuccess(FeedItem item) {
        BLLog.d("DownloadSuccess:" + item);
        if (item instanceof ExtFeedItem) {
            sendDownloadedDc((ExtFeedItem) item);
        }
    }

    /**
     * A null msg or data is sent as an empty string; data is reduced to its toString() text.
     */
    public void reportError(String name, int code, String msg, Object data) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("code", String.valueOf(code));
        params.put("msg", msg == null ? "" : msg);
        params.put("data", data == null ? "" : data.toString());
        params.put("cts", System.currentTimeMillis() + "");
        BLData.onEvent("f_error", params);
    }

    public void reportInstalled(FeedItem item) {
        BLLog.d("Installed:" + item);
        if (item instanceof ExtFeedItem) {
            sendInstalledDc((ExtFeedItem) item);
        }
    }

    /**
     * Convenience form that always fires the attach-click tracking URLs.
     */
    public void reportItemAttachClick(FeedItem item, int place) {
        reportItemAttachClick(item, place, true);
    }

    /**
     * Emits the same f_click event name as reportItemClick, so the two clicks are told apart only
     * by parameters such as place. With report false, only the analytics event is sent.
     */
    public void reportItemAttachClick(FeedItem item, int place, boolean report) {
        BLLog.d("AttachClick:" + item);
        HashMap<String, String> params = new HashMap<String, String>();
        boolean isExtFeedItem = item instanceof ExtFeedItem;
        if (isExtFeedItem) {
            ExtFeedItem extItem = (ExtFeedItem) item;
            params.put("id", extItem.getID());
            params.put("type", extItem.getType() + "");
            params.put("template", extItem.getTemplate() + "");
            params.put("cid", extItem.mChannelId);
            params.put("scene", extItem.mScene);
            params.put("act", extItem.mAction);
            params.put("pvid", extItem.getPvId());
            params.put("dtype", extItem.getDType() + "");
            params.put("cts", System.currentTimeMillis() + "");
            params.put("place", String.valueOf(place));
            params.put("pos", extItem.mPos + "");
            params.put("pageno", extItem.mPageNo + "");
        }
        BLData.onEvent("f_click", params);
        if (report && isExtFeedItem) {
            sendAttachClickDc((ExtFeedItem) item);
        }
    }

    /**
     * Convenience form that always sends the extra click reports.
     */
    public void reportItemClick(FeedItem item, int place) {
        reportItemClick(item, place, true);
    }

    /**
     * With report true, place 1000 also queues an RdReportTask for ExtFeedItems, and any
     * ExtFeedItem fires its click tracking URLs.
     */
    public void reportItemClick(FeedItem item, int place, boolean report) {
        BLLog.d("Click:" + item);
        HashMap<String, String> params = new HashMap<String, String>();
        boolean isExtFeedItem = item instanceof ExtFeedItem;
        if (isExtFeedItem) {
            ExtFeedItem extItem = (ExtFeedItem) item;
            params.put("id", extItem.getID());
            params.put("type", extItem.getType() + "");
            params.put("template", extItem.getTemplate() + "");
            params.put("cid", extItem.mChannelId);
            params.put("scene", extItem.mScene);
            params.put("act", extItem.mAction);
            params.put("pvid", extItem.getPvId());
            params.put("dtype", extItem.getDType() + "");
            params.put("cts", System.currentTimeMillis() + "");
            params.put("place", String.valueOf(place));
            params.put("pos", extItem.mPos + "");
            params.put("pageno", extItem.mPageNo + "");
        }
        BLData.onEvent("f_click", params);
        if (report) {
        	if (place == 1000 && isExtFeedItem) {
        		ExtFeedItem extItem = (ExtFeedItem) item;
        		String event = null, value = null;
        		// Type 4 items are reported as ad clicks with the fixed value wkadsys; any other
        		// type sends its page and slot, e.g. page 3, slot 7 gives p3_7.
        		if (extItem.getType() == 4) {
        			event = "feednative_adclick";
        			value = "wkadsys";
        		} else {
        			event = "feednative_news";
        			value = "p" + extItem.mPageNo + "_" + extItem.mPos;
        		}
        		sendRdReport(event, value, extItem.mChannelId, extItem.mScene, extItem.mAction);
        	}
            if (isExtFeedItem) {
                sendClickDc((ExtFeedItem) item);
            }
        }
    }

    /**
     * Null items are ignored here, unlike most other item reports; dura and percent are sent as
     * given.
     */
    public void reportItemExit(FeedItem item, long dura, int percent, int place) {
        if (item == null) {
            return;
        }
        BLLog.d("Exit:" + item);
        HashMap<String, String> params = new HashMap<String, String>();
        if (item instanceof ExtFeedItem) {
            ExtFeedItem extItem = (ExtFeedItem) item;
            params.put("id", extItem.getID());
            params.put("type", extItem.getType() + "");
            params.put("template", extItem.getTemplate() + "");
            params.put("cid", extItem.mChannelId);
            params.put("scene", extItem.mScene);
            params.put("act", extItem.mAction);
            params.put("pvid", extItem.getPvId());
            params.put("dtype", extItem.getDType() + "");
            params.put("cts", System.currentTimeMillis() + "");
            params.put("place", String.valueOf(place));
            params.put("dura", String.valueOf(dura));
            params.put("percent", String.valueOf(percent));
        }
        BLData.onEvent("f_exit", params);
    }

    /**
     * Sends preload as 1 or 0; it has no report flag and queues no tracking URLs.
     */
    public void reportItemLoad(FeedItem item, long dura, boolean preload, int place) {
        BLLog.d("Load:" + item);
        HashMap<String, String> params = new HashMap<String, String>();
        if (item instanceof ExtFeedItem) {
            ExtFeedItem extItem = (ExtFeedItem) item;
            params.put("id", extItem.getID());
            params.put("type", extItem.getType() + "");
            params.put("template", extItem.getTemplate() + "");
            params.put("cid", extItem.mChannelId);
            params.put("scene", extItem.mScene);
            params.put("act", extItem.mAction);
            params.put("pvid", extItem.getPvId());
            params.put("dtype", extItem.getDType() + "");
            params.put("cts", System.currentTimeMillis() + "");
            params.put("pos", extItem.mPos + "");
            params.put("pageno", extItem.mPageNo + "");
            params.put("dura", String.valueOf(dura));
            params.put("preload", preload ? "1" : "0");
            params.put("place", String.valueOf(place));
        }
        BLData.onEvent("f_load", params);
    }

    /**
     * Convenience form that always fires the in-view tracking URLs.
     */
    public void reportItemShow(FeedItem item, int place) {
        reportItemShow(item, place, true);
    }

    /**
     * The item must not be null, because getType is called before any check. Types 100 to 103
     * never produce a show report.
     */
    public void reportItemShow(FeedItem item, int place, boolean report) {
        if (item.getType() == 100
                || item.getType() == 101
                || item.getType() == 102
                || item.getType() == 103) {
            return;
        }
        boolean isExtFeedItem = item instanceof ExtFeedItem;
        if (isExtFeedItem) {
            ExtFeedItem extItem = (ExtFeedItem) item;
            // Each ExtFeedItem is reported as shown at most once. The flag is set before the event
            // is sent, so a second call with the same object returns here even if the first event
            // failed.
            if (extItem.isReportShow()) {
                BLLog.d("has report:" + item.getID());
                return;
            }
            extItem.setShowReported();
        }
        BLLog.d("Show:" + item);
        HashMap<String, String> params = new HashMap<String, String>();
        if (isExtFeedItem) {
            ExtFeedItem extItem = (ExtFeedItem) item;
            params.put("id", extItem.getID());
            params.put("type", extItem.getType() + "");
            params.put("template", extItem.getTemplate() + "");
            params.put("cid", extItem.mChannelId);
            params.put("scene", extItem.mScene);
            params.put("act", extItem.mAction);
            params.put("pvid", extItem.getPvId());
            params.put("dtype", extItem.getDType() + "");
            params.put("cts", System.currentTimeMillis() + "");
            params.put("place", String.valueOf(place));
            params.put("pos", extItem.mPos + "");
            params.put("pageno", extItem.mPageNo + "");
        }
        BLData.onEvent("f_show", params);
        // In-view URLs follow only when report is true; the f_show event and the shown flag do not
        // depend on it.
        if (report && isExtFeedItem) {
            sendInviewDc((ExtFeedItem) item);
        }
    }

    /**
     * Fires show tracking URLs for every ExtFeedItem in the list; null or empty lists do nothing,
     * and plain FeedItems are skipped.
     */
    public void reportLoadUrl(ArrayList<FeedItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (FeedItem item : list) {
            if (item instanceof ExtFeedItem) {
                sendShowDc((ExtFeedItem) item);
            }
        }
    }

    /**
     * Unlike reportError, a null msg is put into the map unchanged.
     */
    public void reportLockScreen(int code, String msg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        params.put("cts", System.currentTimeMillis() + "");
        BLData.onEvent("f_lockscreen", params);
    }

    /**
     * count stands for the refresh result: -1 means the request failed and 0 means it returned
     * nothing. Both become reportError calls carrying the page number, and no f_refresh event is
     * sent.
     */
    public void reportRefresh(int pageNo, FeedItem item, int count, boolean report) {
        if (count == -1) {
            // Tells a failure while connected (code 11) apart from one with no network (code 10)
            // by checking connectivity at report time.
            if (BLNetwork.isNetworkConnected(MsgApplication.getAppContext())) {
                reportError("refresh", ERROR_NETWORK_CONNECTED, null, String.valueOf(pageNo));
            } else {
                reportError("refresh", ERROR_NETWORK, null, String.valueOf(pageNo));
            }
            return;
        } else if (count == 0) {
            reportError("refresh", ERROR_EMPTY_DATA, null, String.valueOf(pageNo));
            return;
        }
        BLLog.d("Refresh:" + item);
        HashMap<String, String> params = new HashMap<String, String>();
        boolean isExtFeedItem = item instanceof ExtFeedItem;
        if (isExtFeedItem) {
            ExtFeedItem extItem = (ExtFeedItem) item;
            params.put("cid", extItem.mChannelId);
            params.put("scene", extItem.mScene);
            params.put("act", extItem.mAction);
            params.put("pvid", extItem.getPvId());
            params.put("pageno", String.valueOf(pageNo));
            params.put("count", String.valueOf(count));
            params.put("cts", System.currentTimeMillis() + "");
        }
        BLData.onEvent("f_refresh", params);
        if (report && isExtFeedItem) {
        	ExtFeedItem extItem = (ExtFeedItem)item;
            // Page 1 counts as a page view, negative pages as pulling up and pages above 1 as
            // pulling down; page 0 sends no RdReportTask. The up and down values come from the
            // item's own mPageNo field, not from the pageNo argument.
            if (pageNo == 1) {
            	sendRdReport("pv", "feednative", extItem.mChannelId, extItem.mScene, extItem.mAction);
            } else if (pageNo < 0) {
            	sendRdReport("feednative_up", extItem.mPageNo + "", extItem.mChannelId, extItem.mScene, extItem.mAction);
            } else if (pageNo > 1) {
				sendRdReport("feednative_down", extItem.mPageNo + "", extItem.mChannelId, extItem.mScene, extItem.mAction);
            }
        }
    }

    /**
     * Convenience form that always sends the page report and show tracking URLs.
     */
    public void reportRefresh(int pageNo, ArrayList<FeedItem> list) {
        reportRefresh(pageNo, list, true);
    }

    /**
     * A null list is treated as a failed request and an empty list as empty data, matching the
     * count -1 and 0 cases of the count-based form.
     */
    public void reportRefresh(int pageNo, ArrayList<FeedItem> list, boolean report) {
        if (list == null) {
            if (BLNetwork.isNetworkConnected(MsgApplication.getAppContext())) {
                reportError("refresh", ERROR_NETWORK_CONNECTED, null, String.valueOf(pageNo));
            } else {
                reportError("refresh", ERROR_NETWORK, null, String.valueOf(pageNo));
            }
            return;
        } else if (list.size() == 0) {
            reportError("refresh", ERROR_EMPTY_DATA, null, String.valueOf(pageNo));
            return;
        }
        // Only the first item supplies channel, scene, action and pvid, so the whole batch is
        // assumed to share them; count is the full list size.
        FeedItem item = list.get(0);
        BLLog.d("Refresh:" + item);
        HashMap<String, String> params = new HashMap<String, String>();
        boolean isExtFeedItem = item instanceof ExtFeedItem;
        if (isExtFeedItem) {
            ExtFeedItem extItem = (ExtFeedItem) item;
            params.put("cid", extItem.mChannelId);
            params.put("scene", extItem.mScene);
            params.put("act", extItem.mAction);
            params.put("pvid", extItem.getPvId());
            params.put("pageno", String.valueOf(pageNo));
            params.put("count", list.size() + "");
            params.put("cts", System.currentTimeMillis() + "");
        }
        BLData.onEvent("f_refresh", params);
        if (report) {
            if (isExtFeedItem) {
            	ExtFeedItem extItem = (ExtFeedItem)item;
            	String event = null, value = null;
                if (pageNo == 1) {
                	event = "pv";
                	value = "feednative";
                } else if (pageNo < 0) {
                	event = "feednative_up";
                	value = extItem.mPageNo + "";
                } else if (pageNo > 1) {
                	event = "feednative_down";
                	value = extItem.mPageNo + "";
                }
                // event stays null for page 0, so no RdReportTask is queued in that case.
                if (event != null) {
                	sendRdReport(event, value, extItem.mChannelId, extItem.mScene, extItem.mAction);
                }
			}
            // Runs for every ExtFeedItem in the list, even when the first item is not one, so
            // report true fires show URLs for the whole batch the same way reportLoadUrl does.
            for (FeedItem feedItem : list) {
                if (feedItem instanceof ExtFeedItem) {
                    sendShowDc((ExtFeedItem) feedItem);
                }
            }
        }
    }

}
