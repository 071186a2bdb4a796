package com.melrara.browser.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvodor.app.ContextHolder;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.bean.HistoryItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextHolder.class)
public class HistoryDaoTest {

    @After
    public void backToDefaultUser() {
        GlobalConfig.reset();
    }

    private static HistoryItem item(String url, String user, long createAt) {
        HistoryItem item = new HistoryItem();
        item.setUrl(url);
        item.setTitle(url);
        item.setUser(user);
        item.setCreateAt(createAt);
        return item;
    }

    @Test
    public void historyKeepsTheNewest5000RowsOfEachUser() throws Exception {
        final HistoryDao history = HistoryDao.getInstance();
        GlobalConfig.currentUser = "history-user";
        history.dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (int i = 0; i < 5000; i++) {
                    history.dao.create(item("https://site/" + i, "history-user", 1000 + i));
                }
                history.dao.create(item("https://other/", "someone-else", 1));
                return null;
            }
        });

        history.save(item("https://new/", null, 999999));

        assertEquals(5000, history.findAll().size());
        assertEquals("https://new/", history.findAll().get(0).getUrl());
        assertNull(history.findByUrl("https://site/0").getUrl());
        assertEquals("https://site/1", history.findByUrl("https://site/1").getUrl());
        assertEquals("https://other/", history.findByUrlForUser("https://other/", "someone-else").getUrl());

        // Visiting a saved page again only refreshes its row.
        history.save(item("https://site/1", null, 0));
        assertEquals(5000, history.findAll().size());
        assertEquals("https://site/1", history.findAll().get(0).getUrl());

        GlobalConfig.currentUser = "someone-else";
        assertEquals(1, history.findAll().size());
        assertTrue(history.findByUrl("https://new/").getUrl() == null);
    }
}
