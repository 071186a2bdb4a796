package com.zennora.data.open;

import java.util.List;

/**
 * 数据库的通用访问接口
 */
public interface DataStorage {

    /**
     * 清空数据库
     */
    int clearAll();

    /**
     * 删除数据
     */
    <T> int delete(List<T> entityList);

    /**
     * 统计数据库一个表的条数
     *
     * @param entityClass 表的实体类
     * @param where       表中列名及列的条件
     */
    int count(Class<?> entityClass, String where);

    /**
     * 将数据插入实体类对应的表中
     *
     * @param entity 待添加实体类
     */
    <T> int insert(T entity);

    /**
     * 查询数据
     *
     * @param entityClass 表的实体类
     * @param where       表中列名及列的条件
     * @param orderBy     排序
     * @param limit       返回数量
     * @param <T>         实体类实例
     */
    <T> List<T> query(Class<T> entityClass, String where, String orderBy, int limit);
}
