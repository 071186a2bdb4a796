/*
 * Handles the result of a web archive save, taking the value as the saved file's path. The save
 * counts as a success only when that path is non-empty and the file exists; the page is then
 * recorded with TaskInserter as a text/html entry stamped in seconds, and a toast offers to open
 * it. Any other result shows a failure toast.
 */
package com.melrara.browser.activity.tab;

import android.text.TextUtils;

import com.elbebex.webviewsdk.webview_compats.IValueCallback;
import com.melrara.browser.R;
import com.melrara.framework.download.TaskInserter;
import com.melrara.framework.util.ToastUtils;

import java.io.File;

final class SaveWebArchiveCallback implements IValueCallback {
    final SaveWebCallback owner;

    SaveWebArchiveCallback(SaveWebCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be a String or the cast throws; a null value passes the cast and ends up
        // in the failure branch.
        String value = (String) obj;
        if (!TextUtils.isEmpty(value) && (new File(value)).exists()) {
            TaskInserter.TaskInserterHolder.getInstance();
            TaskInserter.insertTask(owner.context, owner.fileName, owner.url, owner.title,
                    System.currentTimeMillis() / 1000, "text/html");
            ToastUtils.showWithAction(owner.context, owner.context.getString(R.string.web_menu_save_web_success),
                    owner.context.getString(R.string.app_click_to_view), new OpenSavedPageListener(this));
        } else {
            ToastUtils.show(owner.context, R.string.web_menu_save_web_fail);
        }
    }
}
