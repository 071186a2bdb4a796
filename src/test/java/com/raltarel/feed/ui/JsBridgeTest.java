package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrara.browser.activity.BrowserScreen;
import com.melrara.standin.FileEndpoint;
import com.melrara.standin.StandInServer;
import com.raltarel.feed.ui.cells.NoPicCell;
import com.raltarel.feed.ui.componets.PictureListView;
import com.raltarel.feed.webview.jsapi.WifikeyJsBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An article's page asks the feed's JS bridge, and opens its pictures in the picture browser. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private final BrowserScreen app = new BrowserScreen();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void anArticlesPageGetsTheBridgesAnswerThroughItsCallbackAndOpensAPictureInThePictureBrowser() throws Exception {
        FeedScreen.click(FeedScreen.scrollTo(FeedScreen.videoTab(app), 3, NoPicCell.class));
        View detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(app.home().getActivity()).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        WebView page = FeedScreen.find(detail, WebView.class).get(0);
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

        String picture = StandInServer.shared().url() + FileEndpoint.PHOTO + "?";
        JSONArray pictures = new JSONArray().put(picture + 1).put(picture + 2).put(picture + 3);
        bridge.openPictures(new JSONObject().put("imagesUrls", pictures).put("curIndex", 1).toString());
        FeedScreen.waitFor(() -> FeedScreen.find(detail, PictureListView.class).size() == 1);
        PictureListView browser = FeedScreen.find(detail, PictureListView.class).get(0);
        assertEquals(1, FeedScreen.find(browser, ViewPager.class).get(0).getCurrentItem());
        assertEquals("2/3", FeedScreen.find(browser, TextView.class).get(0).getText().toString());
        bridge.openPictures(new JSONObject().put("imagesUrls", pictures).put("curIndex", 3).toString());
        BrowserScreen.idle(1000);
        assertEquals(1, FeedScreen.find(detail, PictureListView.class).size());
    }
}
