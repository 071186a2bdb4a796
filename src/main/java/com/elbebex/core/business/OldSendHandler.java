/*
 * Uploads stored analytics events in batches on its own background HandlerThread, and sends single
 * events right away without storing them. resume() posts a MESSAGE_SEND_EVENT. The handler sends
 * pending install events first. Otherwise it sends up to 20 rows of the first non-empty level,
 * encoded as one protobuf EventRequest and posted through NetEngine. On success the callback
 * deletes those rows, records their keys in mSuccessKey and clears sending. If the delete
 * succeeded it calls resume() again, so batches follow one another. The volatile sending flag is
 * shared between the handler thread and the thread that runs the network callback.
 */
package com.elbebex.core.business;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belvodor.http.BelvodorLog;
import com.google.protobuf.InvalidProtocolBufferException;
import com.elbebex.core.constant.EventConstant;
import com.elbebex.core.database.OldDataStoreManager;
import com.elbebex.core.network.NEPublicMangers;
import com.elbebex.core.network.NetEngine;
import com.elbebex.core.network.utils.NECallback;
import com.elbebex.core.protobuf.ProtobufRequestBeanOuterClass;
import com.elbebex.core.protobuf.event.EventOuterClass;
import com.elbebex.core.protobuf.event.EventRequestOuterClass;
import com.belvodor.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class OldSendHandler {

    /**
     * Bound to the looper of the thread started in the constructor, so all queued sends are
     * handled one at a time in posting order.
     */
    private MyHandler myHandler;
    private Context mContext;
    private OldDataStoreManager mDBManager;
    private static final int MESSAGE_SEND_EVENT = 10;
    private static final int MESSAGE_SEND_ONCE = 11;
    private String mEventUrl;
    /**
     * Set by send() before a request goes out and cleared in its callback or early return;
     * resume() and the handler both check it so that only one batch is in flight.
     */
    private volatile boolean sending;
    /**
     * Keys (event id concatenated with save time) of uploaded events; send() drops rows whose key
     * is here, so rows that failed to delete are not posted again while this object lives.
     */
    private List<String> mSuccessKey = new ArrayList<String>();

    public OldSendHandler(Context context, OldDataStoreManager dbManager) {
        // A null URL makes getUrlByLevel choose the per-level default endpoint.
        this(context, dbManager, null);
    }

    public OldSendHandler(Context context, OldDataStoreManager dbManager, String eventUrl) {
        this.mContext = context;
        mDBManager = dbManager;
        mEventUrl = eventUrl;
        // The thread is started before getLooper() is read, because a HandlerThread only has a
        // looper once it runs; getLooper() waits for it.
        HandlerThread handlerThread = new HandlerThread(OldSendHandler.class.getName(), 10);
        handlerThread.start();
        this.myHandler = new MyHandler(handlerThread.getLooper());
    }

    /**
     * Posts a send request only when no batch is in flight and none is already queued, which keeps
     * repeated calls from stacking up messages.
     */
    public void resume() {
        if (sending) {
            return;
        }
        if (myHandler.hasMessages(MESSAGE_SEND_EVENT)) {
            return;
        }
        Message msg = myHandler.obtainMessage();
        msg.what = MESSAGE_SEND_EVENT;
        myHandler.sendMessage(msg);
    }

    /**
     * Sends one event at once, without storing it.
     */
    public void sendOnce(Event event) {
        // The event travels as msg.obj; it is never stored, deduplicated against mSuccessKey or
        // retried.
        myHandler.obtainMessage(MESSAGE_SEND_ONCE, event).sendToTarget();
    }

    class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SEND_EVENT:
                    // Checked again because a batch may have started after this message was
                    // posted.
                    if (sending) {
                        break;
                    }

                    int networkType = NetworkUtils.getNetworkType(mContext);
                    // no network available
                    if (networkType == -1) {
                        break;
                    }

                    // Install rows take priority: when any exist, only they go out, to the level-1
                    // URL, and other levels wait for a later resume().
                    List<Event> installDatas = mDBManager.getEvents("installdevice");
                    if (installDatas != null && installDatas.size() > 0) {
                        //安装列表不为空，发送安装事件
                        send(installDatas, getUrlByLevel(1));
                        break;
                    }

                    IPubParams pubParams = NEPublicMangers.getInstance().mPubParams;
                    // Non-install events are held back until the global public params carry a
                    // DHID.
                    if (pubParams == null || TextUtils.isEmpty(pubParams.getDHID())) {
                        //pubParams未设置, 或者dhid为空，不能发送非安装事件
                        break;
                    }

                    // Levels are tried in EventConstant.levels order and only the first level with
                    // rows is sent. On a non-Wi-Fi network the loop stops at the first level other
                    // than 1. For example, with levels [1, 2, 3] on mobile data, only level 1 is
                    // checked; if it is empty, nothing is sent.
                    for (int i = 0; i < EventConstant.levels.size(); i++) {

                        int level = EventConstant.levels.get(i);
                        // only level 1 is sent when not on wifi
                        if (level != 1 && networkType != 1) {
                            break;
                        }

                        // Null and empty results are treated alike: move on to the next level.
                        List<Event> events = mDBManager.getTopCountDataByLevel(level, 20);
                        if (events == null) {
                            continue;
                        }

                        if (events.size() == 0) {
                            continue;
                        }

                        String eventUrl = getUrlByLevel(level);
                        BelvodorLog.debug("Level = " + level + ", Url = " + eventUrl + ", prepare to send.");
                        send(events, eventUrl);
                        break;
                    }
                    break;

                case MESSAGE_SEND_ONCE:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof Event) {
                        Event event = (Event) obj;
                        String url = getUrlByLevel(event.getLevel());
                        sendImd(event, url);
                    }

                    break;
                default:
                    break;

            }

        }

        /**
         * A configured mEventUrl overrides every level. Otherwise levels 1 to 4 each map to their
         * own endpoint, and any other level gets the first default.
         */
        private String getUrlByLevel(int level) {
            if (!TextUtils.isEmpty(mEventUrl)) {
                return mEventUrl;
            }

            String result = "http://collect0.example/alpsmda/fcompb.pgs";

            switch (level) {
                case 1:
                    result = "http://collect1.example/dc/fcompb.pgs";
                    break;
                case 2:
                    result = "http://collect2.example/dc/fcompb.pgs";
                    break;
                case 3:
                    result = "http://collect3.example/dc/fcompb.pgs";
                    break;
                case 4:
                    result = "http://collect4.example/dc/fcompb.pgs";
                    break;
                default:
                    break;
            }
            return result;
        }

        /**
         * Filters out already uploaded events. If none remain, it clears sending and returns
         * without a request, so no resume() chain follows. The callback deletes and records the
         * full events list, not just newEvents.
         */
        private void send(final List<Event> events, final String url) {
            sending = true;
            List<Event> newEvents = new ArrayList<Event>();
            for (int i = 0; i < events.size(); i++) {
                // Id and save time are joined with no separator to form the dedupe key.
                String key = events.get(i).getEventId() + events.get(i).getSaveDateTime();
                if (!mSuccessKey.contains(key)) {
                    newEvents.add(events.get(i));
                }
            }
            if (newEvents.size() == 0) {
                sending = false;
                return;
            }
            EventRequestOuterClass.EventRequest.Builder builder = EventRequestOuterClass.EventRequest.newBuilder();
            builder.setEventCount(newEvents.size());
            for (int i = 0; i < newEvents.size(); i++) {
                EventOuterClass.Event.Builder eventBuilder = event2Buf(newEvents.get(i));
                builder.addEvents(eventBuilder);

            }
            BelvodorLog.debug("prepare to send events:" + listtoString(newEvents));
            byte[] buf = builder.build().toByteArray();
            NetEngine.getInstance().httpPost(url, "00500201", buf, new NECallback() {

                @Override
                public void run(int code, String msg, Object obj) {
                    // Code 1 is treated as success; any other code leaves the rows stored for a
                    // later resume().
                    if (code == 1) {
                        BelvodorLog.debug("send success, events:" + listtoString(events) + ", prepare to delete.");
                        // The removal result only decides whether to chain another batch; keys are
                        // recorded either way, so rows left behind are skipped by later sends.
                        boolean success = mDBManager.removeListData(events);
                        for(int i=0; i<events.size(); i++) {
                            mSuccessKey.add(events.get(i).getEventId() + events.get(i).getSaveDateTime());
                        }
                        BelvodorLog.debug("delete sucess, events:" + listtoString(events));
                        sending = false;
                        if (success) {
                            // Posts the next MESSAGE_SEND_EVENT, so the store drains batch by
                            // batch until a pass finds nothing to send.
                            resume();
                        }
                    } else {
                        BelvodorLog.debug("send failed, events:" + listtoString(events));
                        // No retry is scheduled here; the next attempt waits for an outside
                        // resume() call.
                        sending = false;
                    }
                }
            });
        }

        /**
         * Builds the wire event from a stored row. The stored public-params bytes are parsed, and
         * an empty dhid or imei is filled from the global NEPublicMangers instances. If the bytes
         * cannot be parsed or are null, an empty default ProtobufRequestBean is used. A Taichi
         * that fails to parse is likewise replaced by an empty one.
         */
        private EventOuterClass.Event.Builder event2Buf(Event event) {
            EventOuterClass.Event.Builder eventBuilder = EventOuterClass.Event.newBuilder();
            eventBuilder.setEventId(event.getEventId());
            ProtobufRequestBeanOuterClass.ProtobufRequestBean publicParams = ProtobufRequestBeanOuterClass.ProtobufRequestBean.newBuilder().build();
            try {
                ProtobufRequestBeanOuterClass.ProtobufRequestBean.Builder pubParamsBuilder = ProtobufRequestBeanOuterClass.ProtobufRequestBean.parseFrom(event.getPubParams()).toBuilder();
                boolean needNewPublic = false;
                if (TextUtils.isEmpty(pubParamsBuilder.getDhid())) {
                    IPubParams pubParamsIns = NEPublicMangers.getInstance().mPubParams;
                    if (pubParamsIns != null) {
                        String dhid = pubParamsIns.getDHID();
                        if (!TextUtils.isEmpty(dhid)) {
                            pubParamsBuilder.setDhid(dhid);
                            needNewPublic = true;
                        }
                    }
                }
                if (TextUtils.isEmpty(pubParamsBuilder.getImei())) {
                    PubParamsImp pubParamsImp = NEPublicMangers.getInstance().mPubParamsImp;
                    if (pubParamsImp != null) {
                        String imei = pubParamsImp.getIMEI();
                        if (!TextUtils.isEmpty(imei)) {
                            pubParamsBuilder.setImei(imei);
                            needNewPublic = true;
                        }
                    }
                }
                // Re-serializes and parses the builder when a field was filled; otherwise it
                // parses the stored bytes again unchanged.
                publicParams = ProtobufRequestBeanOuterClass.ProtobufRequestBean.parseFrom(needNewPublic ? pubParamsBuilder.build().toByteArray() : event.getPubParams());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            eventBuilder.setCommonParameters(publicParams);
            // Null extra and source become empty strings, since protobuf setters reject null.
            eventBuilder.setMsg(event.getExtra() == null ? "" : event.getExtra());
            eventBuilder.setSource(event.getSource() == null ? "" : event.getSource());
            eventBuilder.setForeOrBack(event.getState());

            EventOuterClass.Event.Taichi tc = EventOuterClass.Event.Taichi.newBuilder().build();
            try {
                tc = EventOuterClass.Event.Taichi.parseFrom(event.getTaiChi());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            eventBuilder.setTaichi(tc);
            return eventBuilder;
        }

        /**
         * Formats events as id-time pairs: two events with ids a and b and times 5 and 6 give
         * "[a-5,b-6]". An empty list yields just "[", because the closing bracket is only added
         * after the last element.
         */
        private String listtoString(List<Event> events) {
            StringBuffer buffer = new StringBuffer();
            buffer.append('[');
            for (int i = 0; i < events.size(); i++) {
                Event event = events.get(i);
                buffer.append(event.getEventId());
                buffer.append("-" + event.getSaveDateTime());
                if (i == events.size() - 1) {
                    buffer.append(']');
                } else {
                    buffer.append(',');
                }
            }
            return buffer.toString();
        }

        /**
         * Sends a one-event request whose outcome is only logged. It does not touch sending, the
         * store or mSuccessKey, so it can run while a batch is in flight.
         */
        private void sendImd(final Event event, final String url) {
            EventRequestOuterClass.EventRequest.Builder builder = EventRequestOuterClass.EventRequest.newBuilder();
            builder.setEventCount(1);
            EventOuterClass.Event.Builder eventBuilder = event2Buf(event);
            builder.addEvents(eventBuilder);
            BelvodorLog.debug("prepare to send immediately event = " + event);
            byte[] buf = builder.build().toByteArray();
            NetEngine.getInstance().httpPost(url, "00500201", buf, new NECallback() {

                @Override
                public void run(int code, String msg, Object obj) {
                    if (code == 1) {
                        BelvodorLog.debug("event = " + event + " send immediately success.");
                    } else {
                        BelvodorLog.debug("event = " + event + " send immediately fail.");
                    }
                }
            });
        }
    }

}
