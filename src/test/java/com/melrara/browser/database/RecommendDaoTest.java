package com.melrara.browser.database;

import static org.junit.Assert.assertEquals;

import com.belvodor.app.ContextHolder;
import com.melrara.api.AppContextHolder;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.bean.RecommendItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextHolder.class)
public class RecommendDaoTest {

    @After
    public void backToDefaultUser() {
        GlobalConfig.reset();
    }

    private static RecommendItem item(String url) {
        RecommendItem item = new RecommendItem();
        item.setTitle(url);
        item.setUrl(url);
        return item;
    }

    @Test
    public void homeShortcutsShowTheChannelsFirstThenChannelFreeOnesUpTo45() throws Exception {
        AppContextHolder.getInstance().context = RuntimeEnvironment.getApplication();
        GlobalConfig.currentUser = "shortcut-user";
        GlobalConfig.recommendChannel = "us";
        RecommendDao dao = RecommendDao.getInstance();
        RecommendItem shared = item("https://shared/");
        shared.setUser("shortcut-user");
        dao.dao.create(shared);
        List<RecommendItem> seed = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            seed.add(item("https://us/" + i));
        }
        dao.saveAll(seed);

        List<RecommendItem> shown = dao.findAll();
        assertEquals(4, shown.size());
        assertEquals("https://us/0", shown.get(0).getUrl());
        assertEquals("https://shared/", shown.get(3).getUrl());
        // A stored address is not added twice.
        assertEquals(0, dao.insert(item("https://us/1")));

        for (int i = 4; i < 45; i++) {
            assertEquals(1, dao.insert(item("https://more/" + i)));
        }
        assertEquals(-1, dao.insert(item("https://one-too-many/")));
        assertEquals(45, dao.findAll().size());

        // Another channel keeps only the shortcuts that have no channel.
        GlobalConfig.recommendChannel = "in";
        assertEquals(42, dao.findAll().size());
    }
}
