/*
 * Singleton data access object for AdvBlockWhite rows that limits every query to
 * GlobalConfig.currentUser. insert works as an upsert keyed on host name: it calls findByHostName
 * first and then either refreshes the found row or stores the new one. queryAll lists the current
 * user's rows newest first, and clear deletes only those rows, so other users' entries stay in
 * place. Failures are logged and returned as 0 or null instead of being thrown.
 */
package com.melrara.browser.database;

import com.melrara.browser.GlobalConfig;
import com.melrara.browser.bean.AdvBlockWhite;
import com.melrara.browser.db.BaseDao;
import com.melrara.framework.util.LogUtil;

import java.util.List;

public class AdvBlockWhiteDao extends BaseDao<AdvBlockWhite> {
    private static volatile AdvBlockWhiteDao instance = null;

    private AdvBlockWhiteDao() {
        super(AdvBlockWhite.class);
    }

    public static AdvBlockWhiteDao getInstance() {
        if (instance == null) {
            synchronized (AdvBlockWhiteDao.class) {
                if (instance == null) {
                    instance = new AdvBlockWhiteDao();
                }
            }
        }
        return instance;
    }

    @Override
    public final int insert(AdvBlockWhite entity) {
        try {
            // A host already stored for this user is not added twice: its createAt moves to now,
            // so it sorts first in queryAll. A new entity gets the current user but keeps whatever
            // createAt it carries.
            AdvBlockWhite white = findByHostName(entity.getHostName());
            if (white != null) {
                white.setCreateAt(System.currentTimeMillis());
                white.setUser(GlobalConfig.currentUser);
                return super.update(white);
            } else {
                entity.setUser(GlobalConfig.currentUser);
                return super.insert(entity);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // Reached only when the lookup or the write threw; 0 means no row changed.
        return 0;
    }

    public final AdvBlockWhite findByHostName(String url) {
        try {
            List<AdvBlockWhite> list = dao.queryBuilder()
                    .where().eq("hostName", url).and().eq("user", GlobalConfig.currentUser).query();
            // Returns the first match, or null when nothing matches or the query throws.
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return null;
    }

    @Override
    public final List<AdvBlockWhite> queryAll() {
        List<AdvBlockWhite> list = null;
        try {
            list = dao.queryBuilder().orderBy("createAt", false).where().eq("user", GlobalConfig.currentUser).query();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return list;
    }

    @Override
    public final void clear() {
        try {
            List<AdvBlockWhite> list = dao.queryBuilder().where().eq("user", GlobalConfig.currentUser).query();
            if (list != null) {
                deleteList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
