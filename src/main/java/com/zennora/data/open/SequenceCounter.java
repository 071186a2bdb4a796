package com.zennora.data.open;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 序列号生成器<br/>
 * 1. I序列号：2. U序列号：3. S序列号
 */
public class SequenceCounter {

    private static final SequenceCounter instance = new SequenceCounter();
    /**
     * Volatile so the double-checked creation in getPrefs works. Once set, the file chosen from
     * the first context's process name is kept.
     */
    private volatile SharedPreferences prefs;
    private boolean started = false;
    private final AtomicReference<String> processName = new AtomicReference<String>();

    private final AtomicLong iSeqValue = new AtomicLong(-1);
    private final AtomicLong uSeqValue = new AtomicLong(-1);
    private final AtomicLong sSeqValue = new AtomicLong(-1);

    private SequenceCounter() {
    }

    private SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("wk__mon_seq_" + getProcessName(context), Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    /**
     * Reads only counters still at -1, so values already advanced in memory are never overwritten
     * from the file. A missing key starts its counter at 0.
     */
    private synchronized void loadSeqs(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        if (iSeqValue.get() == -1) {
            iSeqValue.set(prefs.getLong("iSeq", 0L));
        }

        if (uSeqValue.get() == -1) {
            uSeqValue.set(prefs.getLong("uSeq", 0L));
        }

        if (sSeqValue.get() == -1) {
            sSeqValue.set(prefs.getLong("sSeq", 0L));
        }
    }

    /**
     * A process name "app:push" gives "sub_push", and a name with no colon or several colons gives
     * "main". If the process is not found or the lookup throws, the name stays unset and is tried
     * again on the next call. In that case null is returned, which the prefs file name shows as
     * "null".
     */
    private String getProcessName(Context context) {
        if (TextUtils.isEmpty(processName.get())) {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            try {
                for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                        .getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        String[] infos = appProcess.processName.split(":");
                        if (infos.length == 2) {
                            processName.set("sub_" + infos[1]);
                        } else {
                            processName.set("main");
                        }
                        break;
                    }
                }
            } catch (Throwable e) {
                Log.e("records-trace", "Can not get process name", e);
            }
        }
        return processName.get();
    }

    public static SequenceCounter getInstance() {
        return instance;
    }

    /**
     * 获取下一个I序列号
     */
    public synchronized long nextISeq(Context ctx) {
        loadSeqs(ctx);
        // For example, a stored iSeq of 41 makes this call return 42 and commit 42.
        long next = iSeqValue.addAndGet(1);
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putLong("iSeq", next);
        editor.commit();
        return next;
    }

    /**
     * @return Pair&lt;USeq,SSeq&gt;
     */
    public synchronized Pair<Long, Long> getUploadSeqs(Context ctx) {
        loadSeqs(ctx);
        return Pair.create(uSeqValue.get(), sSeqValue.get());
    }

    /**
     * 添加U序列号和S序列号数据
     *
     * @param eventCount S序列号增量
     */
    public synchronized void addSeqs(Context ctx, int eventCount) {
        // A zero or negative count changes nothing, not even U.
        if (eventCount <= 0) {
            return;
        }
        loadSeqs(ctx);
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        // Starting from U=3 and S=40, addSeqs(ctx, 5) commits U=4 and S=45 in one edit.
        editor.putLong("uSeq", uSeqValue.addAndGet(1));
        editor.putLong("sSeq", sSeqValue.addAndGet(eventCount));
        editor.commit();
    }

    public synchronized void preload(final Context context) {
        // Only the first call starts a thread. started is set even if starting the thread throws,
        // and load errors inside the thread are dropped.
        if (started) {
            return;
        }
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadSeqs(context);
                    } catch (Throwable e) {}
                }
            }).start();
        } catch (Throwable e) {
        }
        started = true;
    }
}
