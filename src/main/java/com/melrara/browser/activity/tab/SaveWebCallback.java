/*
 * After a permission is granted, makes sure the save directory exists and asks the tab's inner web
 * view to save the page as a web archive at saveDir/fileName. SaveWebArchiveCallback receives the
 * result and reads this object's context, fileName, url and title to record and announce it.
 * Denial does nothing.
 */
package com.melrara.browser.activity.tab;

import android.content.Context;

import com.melrara.browser.R;
import com.melrara.browser.utils.PermissionHelper;
import com.melrara.browser.webcore.MixedWebView;
import com.melrara.framework.download.PrefsHelper;
import com.melrara.framework.util.ToastUtils;

import java.io.File;

public final class SaveWebCallback implements PermissionHelper.PermissionCallback {

    final TabPage tab;
    final Context context;
    final String title;
    final String url;
    final String fileName;

    public SaveWebCallback(TabPage tab, Context context, String fileName, String url, String title) {
        this.tab = tab;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onGranted() {
        File file = new File(PrefsHelper.getSaveDir(context));
        // A plain file with the directory's name is removed first, so mkdirs can create the
        // directory in its place.
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
        file.mkdirs();
        // The exists() check decides success, because mkdirs also returns false when the directory
        // already exists.
        if (!file.exists()) {
            ToastUtils.show(context, R.string.web_menu_save_web_fail);
            return;
        }
        MixedWebView webView = tab.webView;
        String path = PrefsHelper.getSaveDir(context) + File.separator + fileName;
        SaveWebArchiveCallback callback = new SaveWebArchiveCallback(this);
        // With no inner web view nothing is saved, and neither toast appears.
        if (webView.webView != null) {
            webView.webView.saveWebArchive(path, false, callback);
        }
    }

    @Override
    public void onDenied() {
    }
}
