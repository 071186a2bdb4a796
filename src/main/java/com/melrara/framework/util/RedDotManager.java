/*
 * Keeps a per-user red dot count in SharedPreferences and tells registered listeners when it is
 * cleared. The static saveCount and getCount read and write the count under a key built from the
 * current user id. The single instance from the holder owns the listener list, and clear stores
 * zero and then posts a notification through TaskRunner. saveCount alone does not notify, so a
 * caller that stores a new count must call notifyListeners itself.
 */
package com.melrara.framework.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 红点显示管理类
 */
public final class RedDotManager {
    /**
     * Guarded by the instance lock in addListener, removeListener and the posted notification.
     */
    List<RedDotListener> listeners = new ArrayList<>();

    private RedDotManager() {
    }

    public static RedDotManager getInstance() {
        return RedDotManagerHolder.getInstance();
    }

    /**
     * @param context Context
     * @param count   红点个数
     */
    public static void saveCount(Context context, int count) {
        if (context == null) {
            return;
        }
        // 存到SharedPreferences
        context.getSharedPreferences("preference_red_dot", 0).edit().putInt(getPrefKey(), count).apply();
    }

    /**
     * 根据用户id拼接不同的key
     *
     * @return key
     */
    private static String getPrefKey() {
        String key = "red_dot_";
        String userId = UserSession.getUserId();
        // With no user id the key is the bare prefix red_dot_, so every signed-out state shares
        // one count.
        if (userId != null) {
            key = "red_dot_" + userId;
        }
        LogUtil.logDebug("red dot key " + key, new Object[0]);
        return key;
    }

    public static int getCount(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences("preference_red_dot", 0).getInt(getPrefKey(), 0);
    }

    /**
     * 添加listener
     *
     * @param listener listener
     * @return boolean
     */
    public final boolean addListener(RedDotListener listener) {
        synchronized (this) {
            return listeners.add(listener);
        }
    }

    /**
     * 清除所有的这个登陆账号的红点数量
     *
     * @param context Context
     */
    public final void clear(Context context) {
        synchronized (this) {
            saveCount(context, 0);
            notifyListeners(0);
        }
    }

    /**
     * 移除listener
     *
     * @param listener listener
     * @return boolean
     */
    public final boolean removeListener(RedDotListener listener) {
        synchronized (this) {
            return listeners.remove(listener);
        }
    }

    /**
     * notify listeners
     *
     * @param count 个数
     */
    public final void notifyListeners(final int count) {
        // count is copied into the runnable, so listeners receive the value from this call even if
        // the stored count changes before the task runs.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RedDotManager.this) {
                    for (RedDotListener listener : listeners) {
                        listener.onCountChanged(count);
                    }
                }
            }
        });
    }

    public final boolean hasRedDot(Context context) {
        synchronized (this) {
            LogUtil.logDebug("red dot count " + getCount(context), new Object[0]);
            return getCount(context) > 0;
        }
    }

    public interface RedDotListener {
        /**
         * 红点数量变更
         *
         * @param count 变更后的数量
         */
        void onCountChanged(int count);
    }

    public static final class RedDotManagerHolder {
        private static final RedDotManager instance = new RedDotManager();

        public static RedDotManager getInstance() {
            return instance;
        }
    }
}
