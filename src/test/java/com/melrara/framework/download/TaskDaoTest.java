package com.melrara.framework.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvodor.app.ContextHolder;
import com.melrara.browser.GlobalConfig;
import com.melrara.framework.download.db.DownloadTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextHolder.class)
public class TaskDaoTest {

    @After
    public void backToDefaultUser() {
        GlobalConfig.reset();
    }

    @Test
    public void theTaskTableRecordsATaskAndItsStateForEachUser() {
        DownloadManager2 manager = DownloadManager2.getInstance();
        manager.context = RuntimeEnvironment.getApplication();
        TaskDao dao = TaskDao.getInstance(manager.context);

        DownloadTask task = dao.insertTask("https://files/a.apk", "a.apk", "/sdcard/Download", true, 5, null);
        assertEquals(0, dao.queryById(task.downloadId).status);
        assertEquals(1, dao.queryAll().size());

        task.status = -2;
        dao.updateTask(task);
        assertEquals(-2, dao.queryByUrl("https://files/a.apk").status);

        task.status = -3;
        dao.updateTask(task);
        assertEquals(0, dao.queryAll().size());
        assertEquals("/sdcard/Download/a.apk", manager.getCompletedTasks().get(0).getFullPath());

        // The privacy space has a table of its own.
        GlobalConfig.currentUser = "1234";
        assertEquals(0, manager.getCompletedTasks().size());
        assertNull(dao.queryByUrl("https://files/a.apk"));
        GlobalConfig.reset();
        assertEquals(1, manager.getCompletedTasks().size());
    }
}
