package com.elbebex.core.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melrara.browser.adblock.AdBlockFilter;
import com.melrara.standin.RemoteConfig;
import com.melrara.standin.StandInServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad_filter configuration fills the rule files that the web view client reads, and their
 * rules block the matching requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvBlockTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void ruleListOfTheConfigBlocksMatchingRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AdvBlock(app).onUpdate(new JSONObject().put("url", StandInServer.shared().url() + RemoteConfig.LIST_PATH));

        File list = new File(app.getFilesDir(), "easylist_easylistchina/easylist.txt");
        ArrayList<List<String[]>> rules = new AdBlockFilter().parseRules(new FileInputStream(list));

        assertTrue(AdBlockFilter.shouldBlock("news.example", "http://cdn.ads.example/a.js", true, rules));
        assertFalse(AdBlockFilter.shouldBlock("news.example", "http://ads.example/allowed/a.js", true, rules));
        assertFalse(AdBlockFilter.shouldBlock("news.example", "http://news.example/ads.example.html", false, rules));
        assertTrue(AdBlockFilter.shouldBlock("news.example", "http://news.example/banner/ad_1.png", false, rules));
        assertTrue(AdBlockFilter.shouldBlock("news.example", "http://tracker.example/t.js", true, rules));
        assertFalse(AdBlockFilter.shouldBlock("tracker.example", "http://tracker.example/t.js", false, rules));
    }
}
