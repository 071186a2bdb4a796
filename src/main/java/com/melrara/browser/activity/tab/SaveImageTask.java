/*
 * Writes downloaded image bytes to the save directory under a name taken from the image URL, then
 * posts a SaveImageResultTask with the outcome. run() reaches the url and context through
 * target.callback, so the same directory and URL feed every step. It makes sure the save directory
 * exists first; if it still can't be made, it shows a failure toast and stops before writing or
 * posting anything.
 */
package com.melrara.browser.activity.tab;

import android.net.Uri;
import android.text.TextUtils;

import com.melrara.api.utils.FileUtils;
import com.melrara.browser.R;
import com.melrara.framework.download.PrefsHelper;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.TaskRunner;
import com.melrara.framework.util.ToastUtils;

import java.io.File;

final class SaveImageTask implements Runnable {
    final byte[] bytes;
    final SaveImageTarget target;

    SaveImageTask(SaveImageTarget target, byte[] bytes) {
        this.target = target;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        String name = "";
        Uri uri = Uri.parse(target.callback.url);
        String path = uri.getPath();
        // Keeps only the last path segment, e.g. "/img/a/cat.png" becomes "cat.png". The millis
        // tag, placed before any extension, keeps repeated saves distinct. A null path yields the
        // text "null".
        if (!TextUtils.isEmpty(path) &&
                path.lastIndexOf(File.separator) != -1) {
            path = path.substring(path.lastIndexOf(File.separator) + 1);
        }
        // Example: "cat.png" becomes "cat&t=<millis>.png" and "photo" becomes "photo&t=<millis>".
        // Because dot must be greater than 0, a leading-dot name such as ".hidden" keeps the tag
        // at the end.
        String tag = "&t=" + System.currentTimeMillis();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        name = dot > 0 ? path.substring(0, dot) + tag + path.substring(dot) : path + tag;
        String absolutePath = PrefsHelper.getSaveDir(target.callback.context)
                + File.separator + name;
        LogUtil.logDebug("name "+name);
        LogUtil.logDebug("absolutePath "+absolutePath);
        File file = new File(PrefsHelper.getSaveDir(target.callback.context));
        // A plain file holding the directory's name is deleted so mkdirs can create the directory
        // there. The exists() check, not the mkdirs result, decides success, because mkdirs
        // returns false when the directory is already present.
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
        file.mkdirs();
        if (!file.exists()) {
            ToastUtils.show(target.callback.context, R.string.web_menu_save_image_fail);
            return;
        }
        boolean res = FileUtils.writeBytes(new File(absolutePath), bytes);
        LogUtil.logDebug("res "+res);
        // The result task gets the writeBytes outcome together with the name and path, so it can
        // report success or failure.
        TaskRunner.post(new SaveImageResultTask(this, res, name, absolutePath));
    }
}
