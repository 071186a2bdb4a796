package com.elbebex.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elbebex.core.business.Event;
import com.elbebex.core.business.IPubParams;
import com.elbebex.core.business.OldSendHandler;
import com.elbebex.core.business.PubParamsImp;
import com.elbebex.core.configuration.ConfigManager;
import com.elbebex.core.configuration.ConfigService;
import com.elbebex.core.constant.EventConstant;
import com.elbebex.core.database.OldDataStoreManager;
import com.elbebex.core.network.NEPublicMangers;
import com.elbebex.core.network.utils.NEPBUtils;
import com.elbebex.core.protobuf.event.EventOuterClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics front. Each event is stored with the public parameters of its moment, at the
 * level that the event configuration gives it (ConfigService keeps that in step with the server),
 * and the send handler uploads the stored events to the collector. Level 4 events are sent at once
 * and not stored; level 5 events are dropped. Events reported before init are kept until then.
 */
public class MobEvent {
    private static Context sContext;
    private static OldDataStoreManager sStore;
    private static OldSendHandler sSender;
    private static final List<String[]> sEarly = new ArrayList<>();

    /**
     * @param configUrl the event configuration server, or null for the SDK's own
     * @param eventUrl  the collector, or null for the SDK's own (one per level)
     * @param openType  how the SDK runs; it runs in the app's process
     */
    public static synchronized void init(Application app, IPubParams pubParams, String configUrl, String eventUrl, int openType) {
        sContext = app;
        NEPublicMangers.getInstance().mPubParams = pubParams;
        NEPublicMangers.getInstance().mPubParamsImp = new PubParamsImp(app);
        sStore = new OldDataStoreManager(app);
        sSender = new OldSendHandler(app, sStore, eventUrl);
        app.startService(new Intent(app, ConfigService.class).putExtra(ConfigService.KEY_URL, configUrl));
        for (String[] event : sEarly) {
            onEventExtra(event[0], event[1]);
        }
        sEarly.clear();
        sSender.resume();
    }

    public static void onEvent(String eventId) {
        onEventExtra(eventId, null);
    }

    public static synchronized void onEventExtra(String eventId, String extraJson) {
        if (sSender == null) {
            sEarly.add(new String[]{eventId, extraJson});
            return;
        }
        int level = ConfigManager.getInstance(sContext).getLevel(eventId);
        if (level == EventConstant.LEVEL_DELETE) {
            return;
        }
        IPubParams pubParams = NEPublicMangers.getInstance().mPubParams;
        Event event = new Event();
        event.setEventId(eventId);
        event.setExtra(extraJson);
        event.setLevel(level);
        event.setPubParams(NEPBUtils.getPublicParams().toByteArray());
        event.setState(pubParams.isForceground() ? EventConstant.FORCE_GROUND : EventConstant.BACK_GROUND);
        event.setTaiChi(EventOuterClass.Event.Taichi.newBuilder().setExpId(pubParams.getExpId())
                .setGroupId(pubParams.getGroupId()).setBucketId(pubParams.getBuketId()).build().toByteArray());
        if (level == EventConstant.LEVEL_ONCE) {
            sSender.sendOnce(event);
        } else {
            sStore.insertEvent(event);
            sSender.resume();
        }
    }

    /**
     * Sends the stored events now.
     */
    public static void sendImd() {
        if (sSender != null) {
            sSender.resume();
        }
    }
}
