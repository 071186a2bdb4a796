/*
 * A process-wide singleton that keeps preloaded article pages as files named by item ID under the
 * app's external "preload" directory, and runs their downloads as FetchUrlTask jobs on a pool of
 * three threads. The mode set through setMode gates every read and request: with MODE_DISABLE, or
 * with no cache directory, nothing is read or fetched. A file counts as present only when it is
 * longer than 10 bytes, which matches the minimum size that writeFile accepts. initSingleton must
 * run before getSingleton, which otherwise returns null.
 */
package com.raltarel.feed.preload;

import android.content.Context;
import android.os.Environment;

import com.raltarel.core.BLFile;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.remoteconfig.BLRemoteConfig;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.preload.task.FetchUrlTask;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreloadManager {
    public static final int MODE_DISABLE = 0;
    public static final int MODE_HTML = 1;
    public static final int MODE_TPL = 2;
    public static final int MODE_NATIVE = 3;
    private static PreloadManager instance;
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private File cacheDir;

    private int mode = MODE_DISABLE;
    private String template;
    private Object lock = new Object();

    /**
     * cacheDir stays null when external storage is not mounted, and that null turns every later
     * operation into a no-op.
     */
    private PreloadManager(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            cacheDir = context.getExternalFilesDir("preload");
            if (cacheDir != null && !cacheDir.exists()) {
                cacheDir.mkdir();
            }
        }
    }

    public static PreloadManager getSingleton() {
        return instance;
    }

    public static PreloadManager initSingleton(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton never holds on to an Activity.
            instance = new PreloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String getTemplate() {
        // If loading fails, template stays null and the next call tries again.
        if (template == null) {
            refreshTemplate();
        }
        return template;
    }

    public boolean hasPreload(String id) {
        if (mode != MODE_DISABLE && cacheDir != null) {
            File file = new File(cacheDir, id);
            if (file.exists() && file.length() > 10) {
                return true;
            }
        }
        return false;
    }

    public byte[] readFile(String id) {
        if (mode != MODE_DISABLE && cacheDir != null) {
            File file = new File(cacheDir, id);
            if (file.exists() && file.length() > 10) {
                // Reads and writes share this lock, so a read cannot overlap a write that is still
                // in progress.
                synchronized(lock){
                    return BLFile.readFile(file.getAbsolutePath());
                }
            }
        }
        return null;
    }

    public synchronized void refreshTemplate() {
        BLLog.d("read tpl");
        try {
            // Reads the tpl.html resource through the remote config, passing along the bytes of
            // the bundled asset with the same name, and decodes the result as UTF-8.
            template = new String(BLRemoteConfig.getInstance().readResource("tpl.html",
                    BLUtils.readAsset(MsgApplication.getAppContext(), "tpl.html")), "UTF-8");
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    public void request(FeedItem item) {
        if (mode != MODE_DISABLE && cacheDir != null && item != null) {
            File file = new File(cacheDir, item.getID());
            if (file.exists() && file.length() > 10) {
                BLLog.d("file has download!:" + file.length());
                return;
            }
            // The task receives the mode as it is now, so a later setMode call does not change
            // tasks that are already queued.
            executor.execute(new FetchUrlTask(item.getURL(), item.getID(), item.getPvId(), file, mode));
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void writeFile(File file, byte[] b) {
        if (b != null && b.length > 10) {
            synchronized (lock) {
                BLFile.writeFile(file, b);
            }
        }
    }

}
