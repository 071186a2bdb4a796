/*
 * Singleton store for recommended sites, limited to the current user and
 * GlobalConfig.recommendChannel. findAll builds the visible list of at most 45 entries: rows of
 * the current channel first, then rows with no channel, each part ordered by index. insert uses
 * findAll both to enforce the 45 limit and to pick the new row's index. clear deletes only rows of
 * the current user and channel.
 */
package com.melrara.browser.database;

import android.text.TextUtils;

import com.melrara.browser.GlobalConfig;
import com.melrara.browser.activity.recommend.RecommendHelper;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.db.BaseDao;
import com.melrara.framework.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendDao extends BaseDao<RecommendItem> {
    public static volatile RecommendDao instance = null;

    public RecommendDao() {
        super(RecommendItem.class);
    }

    public static RecommendDao getInstance() {
        if (instance == null) {
            synchronized (RecommendDao.class) {
                if (instance == null) {
                    instance = new RecommendDao();
                }
            }
        }
        return instance;
    }

    private boolean existsByUrl(String url) {
        if (dao != null) {
            try {
                List<RecommendItem> list = dao.queryBuilder()
                        .where()
                        .eq("url", url)
                        .and()
                        .eq("user", GlobalConfig.currentUser)
                        .and()
                        .eq("channel", GlobalConfig.recommendChannel)
                        .query();
                // Matches url, user and channel together, so the same url can exist once per
                // channel.
                return list.size() > 0;
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return false;
    }

    @Override
    public final int insert(RecommendItem entity) {
        try {
            if (!existsByUrl(entity.getUrl())) {
                // -1 means the list is full; 0 means the url is already present or the insert
                // threw. A new row's index equals the current count, so with 12 rows the next one
                // gets index 12 and sorts last.
                if (findAll().size() == 45) {
                    return -1;
                }
                entity.setIndex(findAll().size());
                entity.setUser(GlobalConfig.currentUser);

                if (TextUtils.isEmpty(entity.getIcon())) {
                    //assign a random color resource to local item
                    int[] iconAndColor = RecommendHelper.pickRandomIconColor();
                    entity.setIconRes(iconAndColor[0]);//set icon res
                    entity.setColor(iconAndColor[1]);//set icon color
                }

                return super.insert(entity);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return 0;
    }

    public final void saveAll(List<RecommendItem> list) {
        if (list.size() > 0) {
            for (RecommendItem item : list) {
                // Every item is stamped with the current channel before insert; an empty list does
                // nothing.
                item.setChannel(GlobalConfig.recommendChannel);
                insert(item);
            }
        }
    }

    @Override
    public final int update(RecommendItem entity) {
        try {
            // Unlike existsByUrl, this lookup ignores the channel, so the url in any channel
            // counts. A match writes the entity as given, under the current user. No match falls
            // through to insert, with its duplicate check and 45-row cap.
            List<RecommendItem> items = dao.queryBuilder()
                    .where()
                    .eq("url", entity.getUrl())
                    .and()
                    .eq("user", GlobalConfig.currentUser)
                    .query();
            if (items != null && items.size() > 0) {
                entity.setUser(GlobalConfig.currentUser);
                return super.update(entity);
            } else {
                return insert(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public final void clear() {
        try {
            List<RecommendItem> list = dao.queryBuilder().where()
                    .eq("user", GlobalConfig.currentUser)
                    .and()
                    .eq("channel", GlobalConfig.recommendChannel).query();
            if (list != null) {
                deleteList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final List<RecommendItem> findAll() {
        try {
            List<RecommendItem> list = new ArrayList<>();
            List<RecommendItem> recentlist =
                    dao.queryBuilder().
                            limit(45L)
                            .orderBy("index", true)
                            .where().eq("user", GlobalConfig.currentUser)
                            .and()
                            .eq("channel", GlobalConfig.recommendChannel).query();

            // Fill the remaining slots with items that have no channel
            List<RecommendItem> defaultList = dao.queryBuilder().
                    limit(45L - recentlist.size())
                    .orderBy("index", true)
                    .where().eq("user", GlobalConfig.currentUser)
                    .and()
                    .isNull("channel").query();
            // Example: with 30 channel rows, the second query adds up to 15 rows with no channel,
            // after the channel rows.
            list.addAll(recentlist);
            list.addAll(defaultList);
            return list;
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // Empty list on failure, which insert then counts as zero rows.
        return new ArrayList<>();
    }
}
