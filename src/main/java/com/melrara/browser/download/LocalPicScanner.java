/*
 * Scans a pics folder under the external storage root, named after the app's package, for image
 * files by extension. It can count those files or add one DownloadTask per file, tagged
 * "feed_image", to a caller's list. It can also delete one file by path. Each method swallows
 * every exception.
 */
package com.melrara.browser.download;

import android.os.Environment;

import com.belvodor.http.FileUtils;
import com.belvodor.app.ContextHolder;
import com.melrara.framework.download.db.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LocalPicScanner {
    /**
     * Matched with List.contains, so a file's extension must equal one of these strings exactly to
     * count as an image.
     */
    private static final List<String> IMAGE_EXTENSIONS = new ArrayList<String>() {
        {
            add("apng");
            add("bmp");
            add("gif");
            add("jpeg");
            add("jpg");
            add("png");
            add("webp");
        }
    };

    public static int countLocalPics() {
        int count = 0;
        // Any exception ends the scan silently. If listFiles returns null, for example, the loop
        // throws at once and 0 is returned.
        try {
            String localPicDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ContextHolder.getContext()
                    .getPackageName() + "/pics/";

            File localPicPath = new File(localPicDir);
            if (!localPicPath.exists()) {
                return 0;
            }
            for (File file : localPicPath.listFiles()) {
                String ext = FileUtils.getExtension(file.getName());
                if (IMAGE_EXTENSIONS.contains(ext)) {
                    count++;
                }
            }
        } catch (Exception e) {
        }

        return count;
    }

    /**
     * Neither a failed delete nor an exception is reported to the caller.
     */
    public static void deleteFile(String localPicFile) {
        try {
            File file = new File(localPicFile);
            file.delete();
        } catch (Exception e) {
        }
    }

    public static void loadLocalPics(List<DownloadTask> tasks) {
        try {
            String localPicDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ContextHolder.getContext()
                    .getPackageName() + "/pics/";

            File localPicPath = new File(localPicDir);
            if (!localPicPath.exists()) {
                return;
            }
            for (File file : localPicPath.listFiles()) {
                String ext = FileUtils.getExtension(file.getName());
                if (IMAGE_EXTENSIONS.contains(ext)) {
                    // Every picture task gets id 0, its file name as both text fields and the
                    // file's lastModified time in milliseconds.
                    DownloadTask task = new DownloadTask(0, file.getName(), file.getName(), file.getAbsolutePath(),
                            false, file.lastModified());
                    task.savedPath = "feed_image";
                    // The MIME type is set to image/jpeg for every matched file, whatever its
                    // extension.
                    task.mime = "image/jpeg";
                    tasks.add(task);
                }
            }
        } catch (Exception e) {
        }
    }
}
