/*
 * Stores entities as JSON strings in SharedPreferences files named "__wk_backup_storage_" plus the
 * table name plus an optional classify value. Each entry is keyed by the entity's primary-key
 * text. insert and delete take the classify value from an entity's primary-key value through
 * ClassInfoCache. count and query take it from the where condition on the primary-key column, and
 * with no such condition the file has no suffix. query understands equality conditions joined by "
 * and ", filters entries with them, orders only by the primary key, and rebuilds entities by
 * reflection.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * SharedPreferences的封装，作为备份存储
 */
public class SharedPrefsStorage implements DataStorage {

    private final Map<String, SharedPreferences> prefsCache = new HashMap<String, SharedPreferences>();
    private Context mContext;

    public SharedPrefsStorage(Context context) {
        mContext = context;
    }

    /**
     * 分类数据
     */

    private String resolveClassifyValue(Class<?> clazz, Map<String, String> whereDic) {
        if (whereDic == null || whereDic.isEmpty()) {
            return "";
        }

        String keyColumn = ClassInfoCache.getInstance().getPrimaryKeyColumn(clazz);
        if (TextUtils.isEmpty(keyColumn)) {
            return "";
        }

        if (!whereDic.containsKey(keyColumn)) {
            return "";
        }

        // The where value is looked up under the column name that getPrimaryKeyColumn returns.
        return whereDic.get(keyColumn);
    }

    /**
     * Returns keys in map order unless orderBy sorts by the primary-key column. The first comma
     * group naming that column decides, and groups naming other columns are ignored.
     */
    private List<String> sortKeys(String orderBy, Set<String> keys, Class<?> valueClass) {
        List<String> sortedList = new ArrayList<String>(keys);

        if (TextUtils.isEmpty(orderBy)) {
            return sortedList;
        }

        ColumnInfo column = TableRegistry.getInstance().getPrimaryColumn(valueClass);
        if (column == null) {
            return sortedList;
        }

        String primaryKey = column.name;
        if (TextUtils.isEmpty(primaryKey)) {
            return sortedList;
        }

        int orderType = -1;

        String[] sortGroups = orderBy.split(",");
        for (String sortGroup : sortGroups) {
            // Each group is trimmed, lower-cased and split on single spaces. "id" or "id asc"
            // sorts up, "id desc" sorts down, and "id" with any other word leaves the keys
            // unsorted.
            String[] orderTypes = sortGroup.trim().toLowerCase().split(" ");
            if (orderTypes.length == 1) {
                if (primaryKey.equals(orderTypes[0])) {
                    orderType = 1;
                    break;
                }
            } else if (orderTypes.length == 2) {
                if (primaryKey.equals(orderTypes[0])) {
                    if ("asc".equals(orderTypes[1])) {
                        orderType = 1;
                        break;
                    }
                    if ("desc".equals(orderTypes[1])) {
                        orderType = 2;
                    }
                    break;
                }
            }
        }

        Comparator<String> comparator = null;
        if (orderType == 1) {
            // Puts shorter keys first and compares keys of equal length as strings, so numeric
            // keys sort by value. For example, "9" comes before "10", where plain string order
            // would put "10" first.
            comparator = new Comparator<String>() {
                @Override
                public int compare(String s, String s1) {
                    if (s == null || s1 == null) {
                        return -1;
                    }

                    if (s.length() > s1.length()) {
                        return 1;
                    } else if (s.length() < s1.length()) {
                        return -1;
                    }

                    return s.compareTo(s1);
                }
            };
        } else if (orderType == 2) {
            // Exactly reverses the ascending order: longer keys come first, so "10" comes before
            // "9".
            comparator = new Comparator<String>() {
                @Override
                public int compare(String s, String s1) {
                    if (s == null || s1 == null) {
                        return -1;
                    }

                    if (s.length() > s1.length()) {
                        return -1;
                    } else if (s.length() < s1.length()) {
                        return 1;
                    }

                    return s1.compareTo(s);
                }
            };
        } else {
            return sortedList;
        }

        Collections.sort(sortedList, comparator);
        return sortedList;
    }

    /**
     * A column missing from the where map, or no map at all, passes. Otherwise the stored value's
     * text must equal the condition text exactly.
     */
    private boolean matches(Map<String, String> where, String column, String value) {
        if (where != null && where.containsKey(column)) {
            String targetValue = where.get(column);
            return targetValue.equals(value);
        }
        return true;
    }

    private Map<String, String> parseWhere(String where) {
        if (TextUtils.isEmpty(where)) {
            return null;
        }

        Map<String, String> result = new HashMap<String, String>();

        // Only a lowercase " and " separates conditions, and all spaces are removed, so "Type =
        // 'a' and id=5" gives type=a and id=5. A group that does not split into exactly two parts
        // is dropped; for example, "a=1 AND b=2" becomes three parts after space removal.
        String[] groups = where.trim().split(" and ");
        for (String group : groups) {
            if (group.contains("=")) {
                String[] parts = group.replace(" ", "").split("=");
                if (parts.length == 2) {
                    result.put(parts[0].toLowerCase(), parts[1].replace("'", ""));
                }
            }
        }

        return result;
    }

    private synchronized SharedPreferences getPrefs(Context context, String tableName, String classifyValue) {
        try {
            // For example, table "events" with classify value "5" gives the file
            // "__wk_backup_storage_events5".
            String name = "__wk_backup_storage_";
            if (!TextUtils.isEmpty(tableName)) {
                name += tableName;
            }

            if (!TextUtils.isEmpty(classifyValue)) {
                name += classifyValue;
            }

            if (!prefsCache.containsKey(name)) {
                SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                prefsCache.put(name, prefs);
                return prefs;
            } else {
                return prefsCache.get(name);
            }
        } catch (OutOfMemoryError oom) {
            prefsCache.clear();
            Logger2.error(oom);
        } catch (Throwable e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Writes only non-null fields, so a null field is absent from the JSON and query leaves it at
     * its constructor value. BLOB byte arrays become Base64 text, and fields that fail to read are
     * skipped.
     */
    private <T> String toJson(T entity) {
        List<ColumnInfo> columns = TableRegistry.getInstance().getColumns(entity.getClass());
        JSONObject object = new JSONObject();
        for (ColumnInfo column : columns) {
            String key = column.name;
            try {
                Object value = column.field.get(entity);
                if (value != null) {
                    if ("BLOB".equals(column.type)) {
                        value = Base64.encodeToString((byte[]) value, Base64.DEFAULT);
                    }
                    object.put(key, value);
                }
            } catch (Throwable e) {
            }
        }
        return object.toString();
    }

    @Override
    public synchronized int count(Class<?> entityClass, String where) {
        String classifyValue = resolveClassifyValue(entityClass, parseWhere(where));
        String tableName = TableRegistry.getInstance().getTableName(entityClass);
        SharedPreferences prefs = getPrefs(mContext, tableName, classifyValue);
        if (prefs == null) {
            Logger2.warn("can not get sp by classifyValue %", classifyValue);
            return -1;
        }

        // Where conditions choose the file, and entries are counted as query matches them.
        return query(entityClass, where, null, 0).size();
    }

    @Override
    public synchronized <T> int insert(T pojo) {
        Logger2.debug("insert data use backup storage");
        // The entry key is the primary-key field as text. A null key becomes "null", so only an
        // empty value or a failed read is rejected here.
        ColumnInfo columnInfo = TableRegistry.getInstance().getPrimaryColumn(pojo.getClass());
        if (columnInfo == null) {
            Logger2.warn("can not find primary columnInfo on %s", pojo);
            return -1;
        }

        String primaryKey = null;
        try {
            primaryKey = "" + columnInfo.field.get(pojo);
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }

        if (TextUtils.isEmpty(primaryKey)) {
            Logger2.warn("can not get primary value on %s", pojo);
            return -1;
        }

        // The file suffix is the entity's own key value, so key "5" in table "events" lands in
        // "__wk_backup_storage_events5" under key "5".
        String classifyValue = ClassInfoCache.getInstance().getPrimaryKeyValue(pojo);
        String tableName = TableRegistry.getInstance().getTableName(pojo.getClass());
        SharedPreferences prefs = getPrefs(mContext, tableName, classifyValue);
        if (prefs == null) {
            Logger2.warn("can not get sp by classifyValue %", classifyValue);
            return -1;
        }

        // Sets the backup flag on the caller's own object before serializing, so both the stored
        // JSON and the caller's object carry true.
        ColumnInfo backupColumn = ClassInfoCache.getInstance().getBackupColumn(pojo.getClass());
        if (backupColumn != null) {
            try {
                backupColumn.field.setAccessible(true);
                backupColumn.field.setBoolean(pojo, true);
            } catch (IllegalAccessException e) {
            }
        }

        String json = toJson(pojo);
        if (TextUtils.isEmpty(json)) {
            Logger2.warn("json value is empty by %", classifyValue);
            return -1;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(primaryKey, json);
        // An entry with the same key is replaced, so inserting a key twice still leaves one entry.
        // 1 is returned only if the commit succeeds.
        boolean ret = editor.commit();

        if (ret) {
            return 1;
        }

        return -1;
    }

    @Override
    public <T> List<T> query(Class<T> valueClass, String where, String orderBy, int limit) {
        synchronized (this) {
            Logger2.debug("query data from backup storage");
            List<T> result = new ArrayList<T>();

            Map<String, String> whereDic = parseWhere(where);
            String classifyValue = resolveClassifyValue(valueClass, whereDic);

            String tableName = TableRegistry.getInstance().getTableName(valueClass);
            SharedPreferences prefs = getPrefs(mContext, tableName, classifyValue);
            if (prefs == null) {
                Logger2.warn("can not get sp by classifyValue %", classifyValue);
                return result;
            }

            Map<String, ?> all = prefs.getAll();
            List<ColumnInfo> columnInfos = TableRegistry.getInstance().getColumns(valueClass);

            List<String> sortedKeys = sortKeys(orderBy, all.keySet(), valueClass);

            for (String key : sortedKeys) {
                try {
                    // Needs a no-argument constructor that newInstance can reach. The entity is
                    // filled field by field and discarded if a later column fails the where test.
                    T entity = valueClass.newInstance();

                    // An entry that is not a String, or is not valid JSON, throws here; the error
                    // is only logged and the entry is skipped.
                    String jsonValue = (String) all.get(key);
                    JSONObject json = new JSONObject(jsonValue);

                    boolean match = true;
                    // A key absent from the JSON neither filters nor sets the field, so a where
                    // condition on a column an entry lacks does not exclude that entry.
                    for (ColumnInfo columnInfo : columnInfos) {
                        String columnName = columnInfo.name;
                        Object value = json.opt(columnName);
                        if (value == null) {
                            continue;
                        }

                        if (!matches(whereDic, columnName, String.valueOf(value))) {
                            match = false;
                            break;
                        }

                        // BLOB columns are matched on their Base64 text and decoded only after the
                        // test passes.
                        if ("BLOB".equals(columnInfo.type)) {
                            value = Base64.decode((String) value, Base64.DEFAULT);
                        }

                        columnInfo.field.setAccessible(true);
                        columnInfo.field.set(entity, value);
                    }

                    if (match) {
                        result.add(entity);
                        // A limit of 0 or below never equals the size after an add, so it means no
                        // limit. count relies on this by passing 0.
                        if (result.size() == limit) {
                            break;
                        }
                    }
                } catch (Throwable e) {
                    Logger2.trace(e);
                }
            }

            return result;
        }
    }

    @Override
    public int clearAll() {
        synchronized (this) {
            File[] files = ProcessUtils.listBackupFiles(mContext);
            if (files == null || files.length <= 0) {
                return 1;
            }

            for (File file : files) {
                String fileName = file.getName();
                // The prefs name is the file name up to its first dot; for example,
                // "__wk_backup_storage_events5.xml" gives "__wk_backup_storage_events5". Each file
                // is emptied through SharedPreferences before it is deleted.
                String prefsName = fileName.substring(0, fileName.indexOf("."));
                SharedPreferences prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                prefs.edit().clear().commit();
                file.delete();
            }
            prefsCache.clear();
            return 1;
        }
    }

    @Override
    public <T> int delete(List<T> entityList) {
        synchronized (this) {
            if (entityList.isEmpty()) {
                return 0;
            }

            // The whole batch uses the file chosen by the first entity's key value, and later
            // entities' keys are looked up in that same file.
            String classifyValue = ClassInfoCache.getInstance().getPrimaryKeyValue(entityList.get(0));
            String tableName = TableRegistry.getInstance().getTableName(entityList.get(0).getClass());
            SharedPreferences prefs = getPrefs(mContext, tableName, classifyValue);
            if (prefs == null) {
                Logger2.warn("can not get sp by classifyValue %", classifyValue);
                return -1;
            }

            int result = 0;
            SharedPreferences.Editor editor = prefs.edit();
            for (T entity : entityList) {
                ColumnInfo columnInfo = TableRegistry.getInstance().getPrimaryColumn(entity.getClass());
                if (columnInfo == null) {
                    Logger2.warn("can not find primary columnInfo on %s", entity);
                    // Returning -1 here discards the editor without a commit, so removals already
                    // queued for earlier entities never happen.
                    return -1;
                }

                String primaryKey = null;
                try {
                    primaryKey = "" + columnInfo.field.get(entity);
                } catch (IllegalAccessException e) {
                    Logger2.trace(e);
                }

                if (TextUtils.isEmpty(primaryKey)) {
                    Logger2.warn("can not get primary value on %s", entity);
                    return -1;
                }

                if (prefs.contains(primaryKey)) {
                    editor.remove(primaryKey);
                    // Only keys actually present are counted, so the result can be smaller than
                    // the list size.
                    result++;
                }
            }

            boolean ret = editor.commit();
            if (ret) {
                return result;
            }

            return -1;
        }
    }
}
