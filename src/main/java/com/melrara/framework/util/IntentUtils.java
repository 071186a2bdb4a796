/*
 * Builds intents for opening downloaded files and picks file names that do not collide within a
 * directory. createOpenIntent detects the file's MIME with MimeDetector. JPEG images go to the
 * app's own photo viewer along with the image downloads from taskList, and HTML goes to the app's
 * own browser activity. Everything else gets a system view intent carrying the detected type.
 * uniqueName relies on stripExtension to compare base names across files.
 */
package com.melrara.framework.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.melrara.framework.download.db.DownloadTask;
import com.melrara.framework.mime.registry.MimeDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Intent相关工具, 生成相应的{@link Intent}
 */
public final class IntentUtils {
    /**
     * Only these exact MIME strings open inside the app; any other image or html type, such as
     * image/png, takes the system view path.
     */
    private static final List<String> inlineMimeTypes = new ArrayList<String>() {
        {
            add("image/jpeg");
            add("text/html");
        }
    };

    public static Intent createOpenIntent(Context context, String path, List<DownloadTask> taskList) {
        Intent intent = new Intent();

        File file = new File(path);

        String typename = MimeDetector.getMimeType(file);
        String mime = MimeDetector.getMimeType(new File(path));

        // A missing file gives a null MIME, which counts as not inline, so it reaches the system
        // path with a null type.
        boolean reading = !TextUtils.isEmpty(mime) && inlineMimeTypes.contains(mime);

        if (reading) {
            // The branches test the detected type by substring, and each of the two inline types
            // matches exactly one of them, so intent is replaced once.
            if (typename.contains("image")) {
                intent = createPhotoBrowseIntent(context, path, taskList);
            }

            if (typename.contains("html")) {
                intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(),
                        "com.melrara.browser.activity.BrowserActivity"));
                intent.setData(Uri.fromFile(new File(path)));
            }

        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 授予读取URI的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);
            // Below Android 7.0 a plain file URI is used. From 7.0 a file URI leaving the app
            // throws, so a content URI from the app's FileProvider is passed instead, with the
            // read grant set above.
            Uri dataAndType = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file)
                    : FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

            intent.setDataAndType(dataAndType, typename);
            LogUtil.logDebug("mime " + typename, new Object[0]);
        }
        return intent;
    }

    /**
     * 根据后缀名提取文件名
     *
     * @param filename 文件名
     * @return 文件名
     */
    private static String stripExtension(String filename) {
        // Cuts at the last dot: a.tar.gz gives a.tar, a name without a dot is returned whole, and
        // .profile gives the empty string.
        int extensionIndex = filename.lastIndexOf(".");

        if (extensionIndex < 0 || extensionIndex >= filename.length()) {
            return filename;
        }

        return filename.substring(0, extensionIndex);
    }

    /**
     * 根据需要生成不重名文件名
     *
     * @param directory 目录
     * @param filename  完整文件名
     * @return 文件名
     */
    public static String uniqueName(String directory, String filename) {
        // With no directory or no name there is nothing to check, so the name comes back
        // unchanged.
        if (TextUtils.isEmpty(directory) || TextUtils.isEmpty(filename)) {
            return filename;
        }

        // Counts files in the directory sharing the base name, whatever their extension, then
        // appends the count after the full name, raising it until no file has that name. With
        // "a.txt" and "a.pdf" present, "a.txt" becomes "a.txt(2)".
        String baseName = stripExtension(filename);
        File file = new File(directory);

        int count = 0;
        if (file.exists() && file.isDirectory()) {
            File[] entries = file.listFiles();

            for (int i = 0; i < entries.length; i++) {
                File current = entries[i];

                if (current.isDirectory())
                    continue;

                if (baseName.equals(stripExtension(current.getName()))) {
                    count++;
                }
            }
        }

        if (count != 0) {
            String candidate = filename + "(" + count + ")";
            // The counter rises until the candidate is free, so when count starts above zero the
            // returned name matches no existing entry.
            while (new File(directory, candidate).exists()) {
                count++;
                candidate = filename + "(" + count + ")";
            }
            filename = candidate;
        }

        return filename;
    }

    /**
     * 生成图片浏览的Intent
     *
     * @param context  作用域
     * @param path     图片完整路径
     * @param taskList {@link DownloadTask}列表
     * @return {@link Intent}
     */
    private static Intent createPhotoBrowseIntent(Context context, String path, List<DownloadTask> taskList) {
        // 通过action启动本应用内的图片浏览页面
        Intent intent = new Intent("com.melrara.browser.media.photo");
        intent.setPackage(context.getPackageName());
        intent.putExtra("path", path);

        // 当前图片列表中，筛选出image类型的项目，存到imageList，作为传参
        List<String> imageList = new ArrayList<>();
        for (DownloadTask downloadTask : taskList) {
            // Every task's file is read again to detect its type, so the cost grows with taskList,
            // and a task whose file is missing is left out.
            String mimeType = MimeDetector.getMimeType(new File(downloadTask.getFullPath()));
            if (mimeType != null && mimeType.contains("image")) {
                String imagePath = downloadTask.getFullPath();
                imageList.add(imagePath);
            }
        }

        // 遍历图片列表找到该张图片
        int curIndex = 0;// 默认为0
        // curIndex counts the entries before the first one equal to path, which is the viewer's
        // start position when path is among them.
        for (String string : imageList) {
            if (string.equals(path)) {
                break;
            }
            curIndex++;
        }

        intent.putExtra("curIndex", curIndex);
        intent.putStringArrayListExtra("imagelist", (ArrayList<String>) imageList);

        return intent;
    }
}
