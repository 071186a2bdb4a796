package com.melrara.browser.database;

import static org.junit.Assert.assertEquals;

import com.belvodor.app.ContextHolder;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.bean.InputRecentItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextHolder.class)
public class InputRecentDaoTest {

    @After
    public void backToDefaultUser() {
        GlobalConfig.reset();
    }

    @Test
    public void theSearchScreenListsTheNewestTenInputs() throws Exception {
        GlobalConfig.currentUser = "input-user";
        InputRecentDao dao = InputRecentDao.getInstance();
        for (int i = 0; i < 12; i++) {
            InputRecentItem item = new InputRecentItem();
            item.setContent("query " + i);
            item.setCreateAt(1000 + i);
            dao.insert(item);
        }
        // Typing an old query again brings it back to the top instead of adding a row.
        InputRecentItem again = new InputRecentItem();
        again.setContent("query 0");
        dao.insert(again);

        List<InputRecentItem> recent = dao.queryAll();

        assertEquals(10, recent.size());
        assertEquals("query 0", recent.get(0).getContent());
        assertEquals("query 11", recent.get(1).getContent());
        assertEquals("query 3", recent.get(9).getContent());
        // the older rows are deleted, so the table does not grow with every search
        assertEquals(10, dao.dao.countOf());
    }
}
