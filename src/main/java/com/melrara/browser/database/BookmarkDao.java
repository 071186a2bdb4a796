/*
 * Singleton data access object for BookmarkItem rows, each owned by the user id in the user
 * column. Methods without a user argument use GlobalConfig.currentUser. saveForUser and
 * existsForUser take an explicit id, so rows can be written or checked for another user. Query
 * errors are logged and come back as null or false.
 */
package com.melrara.browser.database;

import android.text.TextUtils;

import com.melrara.browser.GlobalConfig;
import com.melrara.browser.bean.BookmarkItem;
import com.melrara.browser.db.BaseDao;
import com.melrara.framework.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class BookmarkDao extends BaseDao<BookmarkItem> {
    private static volatile BookmarkDao instance = null;

    public BookmarkDao() {
        super(BookmarkItem.class);
    }

    public static BookmarkDao getInstance() {
        if (instance == null) {
            synchronized (BookmarkDao.class) {
                if (instance == null) {
                    instance = new BookmarkDao();
                }
            }
        }
        return instance;
    }

    @Override
    public final int insert(BookmarkItem entity) {
        // Overwrites any user already on the entity, so the bookmark is filed under whoever is
        // current at call time.
        entity.setUser(GlobalConfig.currentUser);
        return super.insert(entity);
    }

    public final int saveForUser(BookmarkItem entity, String userId) {
        entity.setUser(userId);
        return super.insert(entity);
    }

    public final BookmarkItem findByUrl(String url) {
        if (dao != null) {
            try {
                List<BookmarkItem> list = dao.queryBuilder()
                        .where().eq("url", url).and().eq("user", GlobalConfig.currentUser).query();
                if (list.size() > 0) {
                    return list.get(0);
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return null;
    }

    public final boolean existsForUser(String url, String userId) {
        if (dao != null && !TextUtils.isEmpty(userId)) {
            try {
                List<BookmarkItem> list = dao.queryBuilder()
                        .where().eq("url", url).and().eq("user", userId).query();
                // True only for exactly one match: two stored rows with the same url and user give
                // false. An empty userId also gives false, because the query is skipped.
                return list.size() == 1;
            } catch (SQLException e) {
                LogUtil.logException(e);
            }
        }
        return false;
    }

    @Override
    public final int update(BookmarkItem entity) {
        // Same restamping as insert, so an update also moves the row to the current user.
        entity.setUser(GlobalConfig.currentUser);
        return super.update(entity);
    }

    public final boolean existsByUrl(String url) {
        if (dao != null) {
            try {
                List<BookmarkItem> list = dao.queryBuilder()
                        .where().eq("url", url).and().eq("user", GlobalConfig.currentUser).query();
                return list.size() == 1;
            } catch (SQLException e) {
                LogUtil.logException(e);
            }
        }
        return false;
    }

    /**
     * Newest first by createAt; null when the query throws.
     */
    public final List<BookmarkItem> findAll() {
        try {
            return dao.queryBuilder().orderBy("createAt", false)
                    .where().eq("user", GlobalConfig.currentUser)
                    .query();
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }
}
