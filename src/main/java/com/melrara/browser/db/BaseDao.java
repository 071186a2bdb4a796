/*
 * Generic ORMLite data access keyed by Integer ids, with the DAO taken from the BrowserDbHelper
 * singleton when the object is built. Each operation checks the shared dao field, logs any
 * exception, and returns a fallback in place of throwing: 0 for counts, false for deleteList, null
 * for queryAll.
 */
package com.melrara.browser.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.melrara.browser.database.BrowserDbHelper;
import com.melrara.framework.util.LogUtil;

import java.util.List;

public abstract class BaseDao<T> {

    /**
     * This is null when getDao failed in the constructor, and every method then skips the database
     * and returns its fallback.
     */
    public Dao<T, Integer> dao = null;

    public BaseDao(Class<T> clazz) {
        try {
            dao = BrowserDbHelper.getInstance().getDao(clazz);
        } catch (Exception e) {
            LogUtil.logException(e);
            dao = null;
        }
    }

    /**
     * 删除数据
     */
    public final int deleteById(int itemId) {
        if (null != dao) {
            try {
                return dao.deleteById(itemId);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return 0;
    }

    /**
     * 插入数据
     */
    public int insert(T t) {
        if (null != dao) {
            try {
                return dao.create(t);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return 0;
    }

    /**
     * 更新数据
     */
    public int update(T t) {
        if (null != dao) {
            try {
                return dao.update(t);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return 0;
    }

    /**
     * The result is null both when the DAO is missing and when the query throws, so callers cannot
     * tell those cases apart from the value alone.
     */
    public List<T> queryAll() {
        if (null != dao) {
            try {
                return dao.queryForAll();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return null;
    }

    /**
     * 删除多条数据
     *
     * @param list 要删除的数据
     * @return 是否成功
     */
    public final boolean deleteList(List<T> list) {
        // True only when the number of deleted rows equals the list size. For example, 3 items
        // with 2 rows removed gives false. A null list throws inside the try block, so it is
        // logged and gives false.
        boolean ret = false;
        if (null != dao) {
            try {
                int size = list.size();
                int delCnt = dao.delete(list);
                if (size == delCnt) {
                    ret = true;
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }

        return ret;
    }

    /**
     * 删除
     *
     * @return 成功:删除的条数，失败:0
     */
    public final int delete(T t) {
        if (null != dao) {
            try {
                return dao.delete(t);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return 0;
    }

    public void clear() {
        if (null != dao) {
            try {
                // A delete builder with no where clause removes every row of the table.
                DeleteBuilder<T, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.delete();

            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }
}
