/*
 * Tracks one system DownloadManager download of an upgrade APK and installs it when that download
 * completes. The constructor restores the download id from the "sdk_upgrade" settings and
 * registers the receiver for completion broadcasts. The caller sets checksum and downloadId, then
 * persists the id through saveDownloadId before or after enqueueing. On a broadcast carrying the
 * stored id, the receiver reads the row, finds the file by its title in the public Downloads
 * directory and clears the stored id when no file results. It then installs the file if either
 * ApkUtils.checkApk variant accepts it, and deletes it otherwise.
 */
package com.melrara.browser.update.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Environment;

import com.belvodor.http.BelvodorLog;
import com.elbebex.core.WkSettings;
import com.melrara.browser.update.utils.ApkUtils;

import java.io.File;

public final class DownloadController {
	public DownloadController(Context context) {
		this.context = context;
		// An id of 0 means no download is tracked, and it is also the default when nothing was
		// stored.
		this.downloadId = WkSettings.getLongValuePrivate(this.context, "sdk_upgrade", "upgrade_download_id", 0);
		this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
		// Every download completion in the system reaches this receiver, and onReceive ignores any
		// whose id differs from downloadId.
		this.context.registerReceiver(this.downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
	}

	Context context;

	DownloadManager downloadManager;

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			long longExtra = intent.getLongExtra("extra_download_id", 0);
			BelvodorLog.debug("EXTRA_DOWNLOAD_ID:" + longExtra, new Object[0]);
			if (downloadId == longExtra) {
				long id = downloadId;
				String path = null;
				BelvodorLog.debug("queryDownloadStatus:" + id);
				DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
				Cursor cursor = downloadManager.query(query);
				boolean isSuccess = false;
				if (cursor != null && cursor.moveToFirst()) {
					int statusIndex = cursor.getColumnIndex("status");
					int titleIndex = cursor.getColumnIndex("title");
					int status = cursor.getInt(statusIndex);
					String title = cursor.getString(titleIndex);
					// Status 8 is the success code, as the log line shows, and only then is a file
					// looked for.
					if (status == 8) {
						BelvodorLog.debug("STATUS_SUCCESSFUL", new Object[0]);
						File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), title);
						if (file.exists()) {
							path = file.getAbsolutePath();
							isSuccess = true;
						} else {
							isSuccess = false;
						}
					}
					// A failed row, a row in any other state, or a success whose file is missing
					// is removed and the id reset in memory and in settings, so the next
					// startUpdate enqueues afresh.
					if (status == 16 || !isSuccess) {
						downloadManager.remove(downloadId);
						downloadId = 0;
						saveDownloadId(downloadId);
					}
				}
				if (cursor != null) {
					cursor.close();
				}

				// path is set only for a successful row with an existing file, and the id is
				// cleared because this download is now used up.
				if (path != null && path.startsWith("/")) {
					saveDownloadId(0);
					BelvodorLog.debug("finishUpgrade");
					// The second check also uses the checksum the caller set before enqueueing.
					if (ApkUtils.checkApk(DownloadController.this.context, path) || ApkUtils.checkApk(DownloadController.this.context, path, checksum)) {
						BelvodorLog.debug("install apk");
						ApkUtils.installApk(path, false, DownloadController.this.context);
						return;
					}
					// A file that fails both checks is deleted so findDownloadedApk will not offer
					// it later.
					File file2 = new File(path);
					if (file2.exists()) {
						file2.delete();
					}
				}
			}
		}
	};

	/**
	 * Held only in memory, unlike downloadId, so it stays null after a restart until the caller
	 * sets it again.
	 */
	String checksum;

	long downloadId = 0;

	/**
	 * True only when the row exists and its status is running; a missing row or any other status
	 * such as pending or paused gives false.
	 */
	final boolean isRunning() {
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		boolean running = cursor != null && cursor.moveToFirst()
				&& cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING;
		if (cursor != null) {
			cursor.close();
		}
		return running;
	}

	/**
	 * Only persists the value, so callers must also update the downloadId field themselves.
	 */
	final void saveDownloadId(long downloadId) {
		WkSettings.setLongValuePrivate(this.context, "sdk_upgrade", "upgrade_download_id", downloadId);
	}
}
