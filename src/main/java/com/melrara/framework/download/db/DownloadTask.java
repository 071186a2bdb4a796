/*
 * Holds one download task row in memory and turns it into ContentValues for inserting or updating
 * the task table. TaskDao builds instances from cursor rows and saves them through
 * toContentValues. savedPath, extra and notified are not written by toContentValues.
 */
package com.melrara.framework.download.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melrara.framework.util.LogUtil;

import java.io.File;

/**
 * Simple data object for database.
 */
public final class DownloadTask {

    public int downloadId;

    public String savedPath = "";

    public String name;

    public String url;

    public String path;

    public boolean isDirectory;

    public String packageName;

    public byte[] extra;

    public int status;

    public boolean notified;

    public long createTime;

    public String mime;


    public DownloadTask(int downloadId, String name, String url, String path, boolean isDirectory, long createTime) {
        super();
        this.downloadId = downloadId;
        this.name = name;
        this.url = url;
        this.path = path;
        this.isDirectory = isDirectory;
        this.createTime = createTime;
    }

    public final String getFullPath() {
        // For a directory task the file sits under path: path /sdcard/dl and name a.apk give
        // /sdcard/dl/a.apk. Otherwise path is already the full file path.
        return isDirectory ? path + File.separator + name : path;
    }


    public final boolean isValid() {
        // TaskDao.cursorToTasks drops rows that fail this check.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(path);

    }

    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DownloadDbHelper.COLUMN_DOWNLOAD_ID, downloadId);

        // Empty strings are left out rather than stored, so an update keeps the column's current
        // value and an insert leaves it null.
        if (!TextUtils.isEmpty(name)) {
            contentValues.put(DownloadDbHelper.COLUMN_NAME, name);
        }

        if (!TextUtils.isEmpty(url)) {
            contentValues.put(DownloadDbHelper.COLUMN_URL, url);
        }
        if (!TextUtils.isEmpty(path)){
            contentValues.put(DownloadDbHelper.COLUMN_PATH, path);
        }

        contentValues.put(DownloadDbHelper.COLUMN_IS_DIR, isDirectory ? 1 : 0);
        contentValues.put(DownloadDbHelper.COLUMN_DOWNLOAD_STATUS, status);

        if (!TextUtils.isEmpty(packageName)) {
            contentValues.put(DownloadDbHelper.COLUMN_PACKAGE_NAME, packageName);
        }

        contentValues.put(DownloadDbHelper.COLUMN_CREATE_TIME, createTime);
        LogUtil.logDebug("createTime " + createTime);


        if (!TextUtils.isEmpty(mime)) {
            contentValues.put(DownloadDbHelper.COLUMN_MIME_TYPE, mime);
        }

        return contentValues;
    }


}
