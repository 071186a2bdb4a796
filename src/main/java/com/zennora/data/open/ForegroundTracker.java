/*
 * Keeps a debounced foreground/background state and reconfigures the upload triggers through
 * WKData's tracker whenever that state flips. The state flips to foreground after three
 * increaseForeground calls made while in background. It flips back after backgroundThreshold
 * decreaseForeground calls made while in foreground, and a counter left over from the other
 * direction is reset first. Separately, per-id block expiry times are kept in shared preferences.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennora.openapi.common.WKCommon;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundTracker {

    private static final int backgroundThreshold = RuntimeConfig.getBackgroundThreshold();
    // 记录前后台状态
    private AtomicInteger foregroundCount = new AtomicInteger(0);
    /**
     * Starts true, so the app counts as background until increaseForeground has run three times.
     */
    private AtomicBoolean background = new AtomicBoolean(true);
    private static final ForegroundTracker INSTANCE = new ForegroundTracker();
    private SharedPreferences preferences;

    private ForegroundTracker() {
        preferences = null;
    }

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    /**
     * 懒加载配置
     */
    private synchronized SharedPreferences getPreferences() {
        if (preferences != null) {
        } else {
            preferences = WKCommon.getInstance().getApplication().getApplicationContext().
                    getSharedPreferences("__wk_agent_snail_1220", 0);
        }
        return preferences;
    }

    /**
     * 设置延迟时间
     */
    public synchronized void setBlockedHours(String id, int delayTime) {
        SharedPreferences sharedPreferences = getPreferences();
        // A non-positive delay clears the block for the id, so isUnblocked reports true again.
        if (delayTime <= 0) {
            if (sharedPreferences.contains(id)) {
                sharedPreferences.edit().remove(id).commit();
            }
        } else {
            if (delayTime > 24) {
                delayTime = delayTime / 24;
            }
            // Stores an absolute expiry time from RuntimeConfig.hoursFromNow, which isUnblocked
            // compares with System.currentTimeMillis.
            sharedPreferences.edit().putLong(id, RuntimeConfig.hoursFromNow(delayTime)).commit();
        }
    }

    /**
     * 是否已解除阻塞
     */
    public synchronized boolean isUnblocked(String id) {
        SharedPreferences sharedPreferences = getPreferences();
        if (!sharedPreferences.contains(id)) {
            return true;
        }
        long blockTime = sharedPreferences.getLong(id, 0L);
        // A stored 0 is treated as no block.
        if (blockTime == 0) {
            return true;
        }
        long currentMillis = System.currentTimeMillis();
        // Expired entries are removed, so later checks return true at the contains test.
        if (currentMillis > blockTime) {
            sharedPreferences.edit().remove(id).commit();
        }
        return currentMillis > blockTime;
    }

    /**
     * 查询是否是前台
     *
     * @return true 前台，false 后台
     */
    public boolean isForeground() {
        return !background.get();
    }

    public void increaseForeground() {
        // 当前是前台不变，后台就会+1
        if (!background.get()) {
            return;
        }
        if (foregroundCount.get() < 0) {
            foregroundCount.set(0);
        }
        // 后台切到前台
        if (foregroundCount.addAndGet(1) >= 3) {
            // For example, starting in background at count 0, the third call makes the count 3,
            // switches the trackers to foreground mode and sets the state. Later calls then return
            // early.
            Context con = WKCommon.getInstance().getApplication().getApplicationContext();
            WKData.getTracker().initProcess(1, false, con);
            background.set(false);
        }
    }

    public void decreaseForeground() {
        // 当前已经是后台了，不变,前台就会-1
        if (background.get()) {
            return;
        }
        if (foregroundCount.get() > 0) {
            foregroundCount.set(0);
        }
        // 前台切到后台
        if (foregroundCount.addAndGet(-1) <= -backgroundThreshold) {
            // With a threshold of 2, two calls made in foreground take the count from 0 to -2 and
            // switch the trackers to background mode.
            Context con = WKCommon.getInstance().getApplication().getApplicationContext();
            WKData.getTracker().initProcess(0, false, con);
            background.set(true);
        }
    }
}
