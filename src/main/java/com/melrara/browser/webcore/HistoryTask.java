/*
 * Background task that writes one history entry: it builds a HistoryItem from the URL, title and
 * icon bytes passed in, stamps it with the current time, and then updates or saves it through the
 * shared HistoryDao. The result is always null.
 */
package com.melrara.browser.webcore;

import com.melrara.api.task.TaskExecutor;
import com.melrara.browser.bean.HistoryItem;
import com.melrara.browser.database.HistoryDao;

/**
 * 历史记录 保存任务
 */

public final class HistoryTask extends TaskExecutor.BackgroundTask {
    /**
     * 访问url
     */
    private String url;
    /**
     * 获取网站标题信息
     */
    private String title;
    private byte[] iconBytes;
    private boolean update;

    public HistoryTask(String url, String title, byte[] iconBytes, boolean update) {
        this.url = url;
        this.title = title;
        this.iconBytes = iconBytes;
        this.update = update;
    }

    @Override
    public Object doInBackground() {
        HistoryItem item = new HistoryItem();
        item.setUrl(this.url);
        item.setTitle(this.title);
        item.setIconBytes(this.iconBytes);
        // The time is taken when the task runs, not when it was created.
        item.setCreateAt(System.currentTimeMillis());

        if (this.update) {
            HistoryDao.getInstance().update(item);
        } else {
            HistoryDao.getInstance().save(item);
        }

        return null;
    }
}
