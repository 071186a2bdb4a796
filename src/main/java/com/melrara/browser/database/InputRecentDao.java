/*
 * Singleton store for recently typed input, one row per content string per user. insert refreshes
 * the timestamp of an existing entry instead of adding a duplicate. queryAll returns the current
 * user's entries newest first and deletes any beyond the ten newest, so the cap is enforced when
 * the list is read, not when it is written.
 */
package com.melrara.browser.database;

import com.melrara.browser.GlobalConfig;
import com.melrara.browser.bean.InputRecentItem;
import com.melrara.browser.db.BaseDao;
import com.melrara.framework.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class InputRecentDao extends BaseDao<InputRecentItem> {
    private static volatile InputRecentDao instance = null;

    private InputRecentDao() {
        super(InputRecentItem.class);
    }

    public static InputRecentDao getInstance() {
        if (instance == null) {
            synchronized (InputRecentDao.class) {
                if (instance == null) {
                    instance = new InputRecentDao();
                }
            }
        }
        return instance;
    }

    @Override
    public final int insert(InputRecentItem inputRecentItem) {
        try {
            // findByContent matches content and the current user. A hit only gets createAt set to
            // now, so re-entered text jumps to the front of queryAll.
            InputRecentItem item = findByContent(inputRecentItem.getContent());
            if (item != null) {
                item.setCreateAt(System.currentTimeMillis());
                item.setUser(GlobalConfig.currentUser);
                return super.update(item);
            } else {
                inputRecentItem.setUser(GlobalConfig.currentUser);
                return super.insert(inputRecentItem);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return 0;
    }

    private InputRecentItem findByContent(String url) {
        try {
            List<InputRecentItem> items = dao.queryBuilder()
                    .where().eq("content", url).and().eq("user", GlobalConfig.currentUser).query();
            if (items != null && items.size() > 0) {
                return items.get(0);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return null;
    }

    @Override
    public final List<InputRecentItem> queryAll() {
        List<InputRecentItem> mAll = null;
        try {
            mAll = dao.queryBuilder().orderBy("createAt", false)
                    .where()
                    .eq("user",GlobalConfig.currentUser)
                    .query();
            // Example: with 13 rows, indexes 10 to 12 (the three oldest) are deleted from the
            // database. A copy of the first 10 is returned, so the result is not a view over the
            // full list.
            if (mAll != null && mAll.size() > 10) {
                dao.delete(mAll.subList(10, mAll.size()));
                mAll = new ArrayList<>(mAll.subList(0, 10));
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return mAll;
    }

    @Override
    public final void clear() {
        try {
            List<InputRecentItem> list = dao.queryBuilder().where().eq("user", GlobalConfig.currentUser).query();
            if (list != null) {
                deleteList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
