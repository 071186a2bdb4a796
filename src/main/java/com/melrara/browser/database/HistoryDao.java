/*
 * Singleton data access object for browsing history, with rows matched by url and the user column.
 * save records a visit: it merges into the existing row through update, or for a new url it trims
 * the table, inserts a row and reports the url through StatsReporter. The writing methods are
 * synchronized on the instance, so a save and a clear cannot interleave, and save's call to update
 * reenters the same lock. findAll orders rows newest first, and the trimming in save depends on
 * that order.
 */
package com.melrara.browser.database;

import android.text.TextUtils;

import com.melrara.browser.GlobalConfig;
import com.melrara.browser.bean.HistoryItem;
import com.melrara.browser.db.BaseDao;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.framework.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryDao extends BaseDao<HistoryItem> {
    private static volatile HistoryDao instance = null;

    public HistoryDao() {
        super(HistoryItem.class);
    }

    public static HistoryDao getInstance() {
        if (instance == null) {
            synchronized (HistoryDao.class) {
                if (instance == null) {
                    instance = new HistoryDao();
                }
            }
        }
        return instance;
    }

    public final HistoryItem findByUrl(String url) {
        try {
            // An empty url, no match or a query failure returns a fresh HistoryItem instead of
            // null.
            if (!TextUtils.isEmpty(url)) {
                List<HistoryItem> historyItemList = dao.queryBuilder()
                        .where().eq("url", url).and().eq("user", GlobalConfig.currentUser).query();
                if (historyItemList != null && historyItemList.size() > 0) {
                    return historyItemList.get(0);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return new HistoryItem();
    }

    /**
     * Same lookup as findByUrl, but for an explicit user id instead of the current one.
     */
    public final HistoryItem findByUrlForUser(String url, String userId) {
        try {
            if (!TextUtils.isEmpty(url)) {
                List<HistoryItem> historyItemList = dao.queryBuilder()
                        .where().eq("url", url).and().eq("user", userId).query();
                if (historyItemList != null && historyItemList.size() > 0) {
                    return historyItemList.get(0);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return new HistoryItem();
    }

    public final synchronized void save(HistoryItem entity) {
        try {
            List<HistoryItem> items = dao.queryBuilder()
                    .where().eq("url", entity.getUrl()).and().eq("user", GlobalConfig.currentUser).query();
            if (items != null && items.size() > 0) {
                //as same as update
                update(entity);
            } else {
                // Keep at most 5000 entries, dropping the oldest ones to make room for this one
                List<HistoryItem> allList = findAll();
                // findAll is newest first, so the loop deletes from index 4999 to the end. With
                // 5000 stored rows only the oldest is removed, leaving 4999, and the insert brings
                // the count back to 5000.
                if (allList.size() >= 5000) {
                    for (int i = 4999; i < allList.size(); ++i) {
                        deleteById(allList.get(i).getId());
                    }
                }
                entity.setUser(GlobalConfig.currentUser);
                insert(entity);
                Map<String, String> params = new HashMap<>();
                params.put("url", entity.getUrl());
                // Only new urls are reported; revisits take the update branch and send nothing.
                StatsReporter.report("lsbr_history_list", params);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public final synchronized int update(HistoryItem entity) {
        try {
            List<HistoryItem> items = dao.queryBuilder()
                    .where().eq("url", entity.getUrl()).and().eq("user", GlobalConfig.currentUser).query();
            // Merges into the stored row instead of writing the entity. Icon bytes are copied only
            // when the entity has some, and the title only when it is non-empty. createAt resets
            // to now, so the row moves to the top of findAll. Returns 0 when no row matches.
            if (items.size() > 0) {
                HistoryItem item = items.get(0);
                if (entity.getIconBytes() != null) {
                    item.setIconBytes(entity.getIconBytes());
                }
                if (!TextUtils.isEmpty(entity.getTitle())) {
                    item.setTitle(entity.getTitle());
                }
                item.setUrl(entity.getUrl());
                item.setCreateAt(System.currentTimeMillis());
                item.setUser(GlobalConfig.currentUser);
                return super.update(item);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return 0;
    }

    public final synchronized void deleteAllForUser(String userId) {
        try {
            // Removes every row of userId, whoever is current.
            List<HistoryItem> items = dao.queryBuilder().where().eq("user", userId).query();
            for (int i = 0; i < items.size(); ++i) {
                delete(items.get(i));
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public final synchronized void clear() {
        try {
            List<HistoryItem> items = dao.queryBuilder().where().eq("user", GlobalConfig.currentUser).query();
            for (int i = 0; i < items.size(); ++i) {
                delete(items.get(i));
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    public final List<HistoryItem> findAll() {
        try {
            return dao.queryBuilder().orderBy("createAt", false)
                    .where().eq("user", GlobalConfig.currentUser)
                    .query();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // null when the query throws.
        return null;
    }
}
