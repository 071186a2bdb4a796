package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.melrara.standin.StandInServer;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.ui.componets.OpenHelper;
import com.raltarel.feed.webview.jsapi.WifikeyJsBridge;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void aWebPageAsksTheBridgeAndGetsItsAnswerThroughItsCallback() throws Exception {
        FeedModule.start();
        Activity host = Robolectric.setupActivity(Activity.class);
        OpenHelper.openUrl(host, "https://news.feedservice.example/page", false);
        View detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        WebView page = FeedScreen.find(detail, WebView.class).get(0);
        assertEquals("https://news.feedservice.example/page", shadowOf(page).getLastLoadedUrl());
        WifikeyJsBridge bridge = (WifikeyJsBridge) shadowOf(page).getJavascriptInterface("wifikeyJsBridge");

        assertEquals(WifikeyJsBridge.API_VERSION, bridge.call("__jsi:{\"method\":\"getJsApiVersion\"}"));
        bridge.call("__jsi:" + new JSONObject().put("method", "isAppInstalled")
                .put("param", new JSONObject().put("packageName", "com.example.absent").put("onResult", "done").toString()));
        FeedScreen.waitFor(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertEquals("javascript:done('", script.substring(0, 17));
        JSONObject result = new JSONObject(new String(Base64.decode(script.substring(17, script.length() - 3), Base64.DEFAULT), "UTF-8"));
        assertEquals(0, result.getInt("status"));
        assertEquals(false, result.getBoolean("data"));
    }
}
