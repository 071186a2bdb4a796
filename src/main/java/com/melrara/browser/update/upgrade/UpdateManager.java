/*
 * Checks the server for a newer build, shows an upgrade dialog and then gets and installs the APK.
 * checkForUpdate stores the caller's callback and manual flag, and checkNetworkAndFetch sends a
 * JSON version description through UpdateCheckTask. The result reaches updateListener, which
 * forwards it to the caller. On code 1 that listener logs a stat event, chooses dialog options
 * from the update type and network, and records upgrade markers in WkSettings. The dialog buttons
 * call openUpdate, which sends "gp" channels to the Play store and all others to startUpdate.
 * After storage permission is granted, startUpdate installs a verified APK from Downloads or
 * enqueues one through the shared DownloadController.
 */
package com.melrara.browser.update.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.app.ContextHolder;
import com.belvodor.http.BelvodorLog;
import com.belvodor.http.Callback;
import com.belvodor.util.LocaleUtils;
import com.belvodor.util.NetworkUtils;
import com.belvodor.util.PreferenceHelper;
import com.belvodor.util.UiUtils;
import com.belvodor.widget.ToastHelper;
import com.elbebex.core.WkPlatform;
import com.elbebex.core.WkSettings;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.update.UpdateCheckTask;
import com.melrara.browser.update.UpdateReporter;
import com.melrara.browser.update.bean.UpdateInfo;
import com.melrara.browser.update.utils.ApkUtils;
import com.melrara.browser.utils.PermissionHelper;
import com.melrara.framework.util.TaskRunner;
import com.melrara.framework.util.ViewHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManager {
	Context context;

	/**
	 * Created once in the constructor, so building a manager also registers the download
	 * completion receiver.
	 */
	DownloadController downloader;

	/**
	 * Overwritten by each checkForUpdate call. When set, stats use the "cli" source and the dialog
	 * is always closable.
	 */
	boolean isManualCheck;

	Callback callback;

	public UpdateManager(Context context) {
		this.context = context;
		this.downloader = new DownloadController(this.context);
	}

	/**
	 * Yields JSON such as {"channel_name":..,"version_code":..,"package":..,"locale":..}, leaving
	 * out channel_name when it is null or empty. It returns null only if building throws, and
	 * checkNetworkAndFetch reports that as code 0.
	 */
	private static String buildVersionInfo(Context context) {
		int versionCode = ContextHolder.getVersionCode();
		String result = null;
		String channelName = WkPlatform.getChannelName(context);
		try {
			JSONObject json = new JSONObject();
			if (channelName != null && channelName.length() > 0) {
				json.put("channel_name", channelName);
			}
			json.put("version_code", versionCode);
			json.put("package", context.getPackageName());
			json.put("locale", LocaleUtils.getDefaultLocale());
			return json.toString();
		} catch (Exception e) {
			BelvodorLog.logException(e);
			return result;
		}
	}

	/**
	 * Only the parameter is checked for null; the permission request casts this.context to
	 * Activity and uses it afterwards. Nothing happens if permission is denied.
	 */
	private void startUpdate(Context context, final UpdateInfo updateInfo, final boolean isForced) {
		if (context == null) {
			return;
		}
		PermissionHelper.requestPermission((Activity) this.context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new PermissionHelper.PermissionCallback() {

			@Override
			public final void onDenied() {
			}

			@Override
			public final void onGranted() {
				Context context = UpdateManager.this.context;
				String downloadUrl = null;
				if (updateInfo != null && updateInfo.downloadUrl != null) {
					// For a market URL without the Play package, a fixed http URL becomes the
					// download source. With Play present, the store opens and downloadUrl stays
					// null, so nothing is enqueued. Schemes other than market and http(s) also
					// leave it null.
					if (updateInfo.downloadUrl.startsWith("market://")) {
						if (!isPackageInstalled(context, "com.android.vending")) {
							downloadUrl = "http://get.appstore.example/redirect/get_store/";
						} else {
							Uri parse = Uri.parse("market://details?id=" + context.getPackageName());
							Intent intent = new Intent("android.intent.action.VIEW", parse);
							intent.setPackage("com.android.vending");
							intent.setFlags(268435456);
							UiUtils.safeStartActivity(context, intent);
						}
					} else if (updateInfo.downloadUrl.startsWith("http://") || updateInfo.downloadUrl.startsWith("https://")) {
						downloadUrl = updateInfo.downloadUrl;
					}
				}
				// A verified APK already in Downloads wins over any download, whichever URL branch
				// ran above.
				String filePath = findDownloadedApk(updateInfo);
				// Both install branches report updateType "2" when forced and "1" otherwise; they
				// differ only in whether the checksum is checked.
				if (ApkUtils.checkApk(context, filePath)) {
					BelvodorLog.debug("install apk");
					ApkUtils.installApk(filePath, isForced, context);
					UpdateReporter reporter = UpdateReporter.getInstance();
					boolean isManualCheck = UpdateManager.this.isManualCheck;
					reporter.isManualCheck = isManualCheck;
					reporter.updateType = isForced ? "2" : "1";
					TaskRunner.execute(new UpdateReporter.ReportTask(reporter));
				} else if (ApkUtils.checkApk(context, filePath, updateInfo.checksum)) {
					BelvodorLog.debug("install apk");
					ApkUtils.installApk(filePath, isForced, context);
					UpdateReporter reporter = UpdateReporter.getInstance();
					boolean isManualCheck = UpdateManager.this.isManualCheck;
					reporter.isManualCheck = isManualCheck;
					reporter.updateType = isForced ? "2" : "1";
					TaskRunner.execute(new UpdateReporter.ReportTask(reporter));
				} else if (downloadUrl != null && UpdateManager.this.downloader != null) {
					String fileName;
					if (TextUtils.isEmpty(updateInfo.packageName)) {
						fileName = context.getPackageName();
					} else {
						fileName = updateInfo.packageName;
					}
					// For example, packageName "pkg" and versionName "2.1" give "pkg-2.1.apk", the
					// same name findDownloadedApk looks for, so a finished download is found on
					// the next attempt.
					String subPath = String.format("%s-%s.apk", fileName, updateInfo.versionName);
					DownloadController downloader = UpdateManager.this.downloader;
					Uri uri = Uri.parse(downloadUrl);
					// Handed over so the completion receiver can verify the file against the same
					// checksum.
					downloader.checksum = updateInfo.checksum;
					// a download that stopped (anything but running) is dropped and started again
					if (downloader.downloadId != 0L && !downloader.isRunning()) {
						BelvodorLog.debug("resumeDownload");
						downloader.downloadManager.remove(downloader.downloadId);
						downloader.downloadId = 0L;
					}
					// A running download is left tracked and not enqueued again, so repeated taps
					// do not start duplicates.
					if (downloader.downloadId == 0L) {
						DownloadManager.Request request = new DownloadManager.Request(uri);
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
						File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
						if (subPath == null) {
							throw new NullPointerException("subPath cannot be null");
						}
						request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(dir), subPath));
						request.setVisibleInDownloadsUi(true);
						request.setAllowedOverRoaming(false);
						long id = downloader.downloadManager.enqueue(request);
						BelvodorLog.info("Start download uri:%s id:%s", uri, Long.valueOf(id));
						downloader.downloadId = id;
						// Persisted so that completion broadcasts still match after the process
						// restarts.
						downloader.saveDownloadId(downloader.downloadId);
					}
				}
				// Reported after every granted attempt, whichever branch ran.
				reportDialogEvent("update_diasure", isForced);
			}
		});
	}

	/**
	 * An empty channel id or one not starting with "gp" goes to startUpdate. For "gp", the Play
	 * app opens if it can handle the intent; otherwise BrowserActivity opens the Play web page. A
	 * null context under "gp" does nothing.
	 */
	private void openUpdate(Context context, UpdateInfo info, boolean isForced) {
		String channelID = BrowserApp.getServer().getChannelID();
		if (TextUtils.isEmpty(channelID)) {
			startUpdate(context, info, isForced);
			return;
		}
		if (channelID.startsWith("gp")) {
			if (context != null) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
				intent.setPackage("com.android.vending");
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(intent);
					return;
				}
				Intent intent2 = new Intent();
				intent2.setComponent(new ComponentName(context.getPackageName(), "com.melrara.browser.activity.BrowserActivity"));
				intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
				context.startActivity(intent2);
			}
			return;
		}
		startUpdate(context, info, isForced);
	}

	/**
	 * The manual flag gives "cli"; otherwise false gives "sergentle" and true gives "serforce".
	 */
	private void reportDialogEvent(String event, boolean isForced) {
		JSONObject json = new JSONObject();
		String source = this.isManualCheck ? "cli" : !isForced ? "sergentle" : "serforce";
		try {
			json.put("source", source);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatsReporter.onEvent(event, json.toString());
	}

	AlertDialog dialog;

	/**
	 * Reports code 11 when offline or when the network type is -1, and code 0 when version info
	 * could not be built. Otherwise UpdateCheckTask delivers its result to cb. This method uses
	 * the ContextHolder context, not the manager's.
	 */
	private static void checkNetworkAndFetch(Callback cb) {
		boolean isNetworkConnected = NetworkUtils.isNetworkConnected(ContextHolder.getContext());
		int connectedNetworkType = NetworkUtils.getNetworkType(ContextHolder.getContext());
		BelvodorLog.info("isNetworkConnected:%s network_type:%s", Boolean.valueOf(isNetworkConnected), Integer.valueOf(connectedNetworkType));
		if (!isNetworkConnected || connectedNetworkType == -1) {
			cb.run(11, null, null);
			return;
		}
		String versionInfo = buildVersionInfo(ContextHolder.getContext());
		BelvodorLog.debug("version_info:" + versionInfo);
		if (versionInfo == null) {
			BelvodorLog.error("device_info id is null, can't update");
			cb.run(0, null, null);
		} else {
			new UpdateCheckTask(cb).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, versionInfo);
		}
	}

	private Callback updateListener = new Callback() {
		@Override
		public final void run(int retCode, String message, Object info) {
			UpdateInfo updateInfo = (UpdateInfo) info;
			if (UpdateManager.this.callback != null) {
				UpdateManager.this.callback.run(retCode, message, info);
			}
			if (retCode == 1 && updateInfo != null) {
				// Stops when updateInfo names a different package that is already installed; an
				// update for this app's own package always continues.
				if (UpdateManager.isPackageInstalled(UpdateManager.this.context, updateInfo.packageName) && !updateInfo.packageName.equals(UpdateManager.this.context.getPackageName())) {
					return;
				}
				JSONObject json = new JSONObject();
				String source = null;
				if (UpdateManager.this.isManualCheck) {
					source = "cli";
				} else if (TextUtils.equals("1", updateInfo.updateType)) {
					source = "sergentle";
				} else if (TextUtils.equals("2", updateInfo.updateType)) {
					source = "serforce";
				}
				if (source != null) {
					try {
						json.put("source", source);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					StatsReporter.onEvent("update_dialog", json.toString());
				}
				boolean isManualCheck = UpdateManager.this.isManualCheck;
				// Manual checks and type "1" give a closable, outside-cancellable, unforced
				// dialog. For type "2" with no verified APK, network type 0 shows the close icon,
				// type 1 hides it, and any other type shows no dialog. With the APK present, the
				// dialog is unclosable.
				if (isManualCheck || updateInfo.updateType.equals("1")) {
					UpdateManager.this.context.getString(R.string.upgrade_forced_for_now);
					UpdateManager.this.context.getString(R.string.upgrade_forced_for_default);
					UpdateManager.this.showUpdateDialog(updateInfo, true, true, false);
				} else if (updateInfo.updateType.equals("2")) {
					String apkPath = UpdateManager.this.findDownloadedApk(updateInfo);
					if (apkPath == null) {
						NetworkInfo activeNetworkInfo = ((ConnectivityManager) UpdateManager.this.context.getSystemService("connectivity")).getActiveNetworkInfo();
						boolean isMobile = activeNetworkInfo != null && activeNetworkInfo.getType() == 0;
						if (isMobile) {
							UpdateManager.this.context.getString(R.string.upgrade_forced_for_now);
							UpdateManager.this.context.getString(R.string.upgrade_forced_for_wifi);
							UpdateManager.this.showUpdateDialog(updateInfo, false, true, true);
						} else {
							NetworkInfo activeNetworkInfo2 = ((ConnectivityManager) UpdateManager.this.context.getSystemService("connectivity")).getActiveNetworkInfo();
							boolean isWifi = activeNetworkInfo2 != null && activeNetworkInfo2.getType() == 1;
							if (isWifi) {
								UpdateManager.this.context.getString(R.string.upgrade_forced_for_now);
								UpdateManager.this.showUpdateDialog(updateInfo, false, false, true);
							}
						}
					} else {
						UpdateManager.this.context.getString(R.string.upgrade_forced_for_now);
						UpdateManager.this.showUpdateDialog(updateInfo, false, false, true);
					}
				}
				// Recorded for every code-1 result that passes the package check, even when no
				// dialog was shown.
				WkSettings.setUpgradeTimeStamp(UpdateManager.this.context);
				WkSettings.setUpgradeVersionCode(UpdateManager.this.context, updateInfo.versionCode);
				WkSettings.setUpgradeVersionChannel(UpdateManager.this.context, BrowserApp.getServer().getChannelID());
				// The key is the stored version code as a string, for example "120"; the upgrade
				// flag is set unless that preference is true.
				if (!PreferenceHelper.getBooleanValue("" + WkSettings.getUpgradeVersionCode(UpdateManager.this.context), false)) {
					WkSettings.setUpgrade(BrowserApp.getAppContext(), true);
				}
			}
		}
	};

	/**
	 * Any exception from the lookup, such as an unknown package, counts as not installed.
	 */
	static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		boolean installed = true;
		try {
			packageManager.getPackageInfo(packageName, 1);
		} catch (Exception e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Creates the public Downloads directory if it is missing and shows a toast if it still does
	 * not exist. It returns the absolute path of "<package>-<versionName>.apk" only when that file
	 * exists and passes one of the checks, otherwise null.
	 */
	final String findDownloadedApk(UpdateInfo updateInfo) {
		String path = null;
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!dir.exists()) {
			ToastHelper.show(R.string.upgrade_phone_card_not_exist);
		}
		if (dir.exists()) {
			String name;
			if (TextUtils.isEmpty(updateInfo.packageName)) {
				name = this.context.getPackageName();
			} else {
				name = updateInfo.packageName;
			}
			File file = new File(dir, String.format("%s-%s.apk", name, updateInfo.versionName));
			if (file.exists()) {
				BelvodorLog.debug("exists");
				if (!ApkUtils.checkApk(this.context, file.getAbsolutePath())) {
					if (ApkUtils.checkApk(this.context, file.getAbsolutePath(), updateInfo.checksum)) {
						path = file.getAbsolutePath();
					}
				} else {
					path = file.getAbsolutePath();
				}
			}
		}
		return path;
	}

	/**
	 * isCanceled controls cancelling by an outside touch. isShowCancel controls the close icon and
	 * whether cancelling finishes the activity. isForced passes through to openUpdate and the
	 * stats. The dialog is skipped if the BaseActivity is already destroyed.
	 */
	final void showUpdateDialog(final UpdateInfo info, boolean isCanceled, final boolean isShowCancel, final boolean isForced) {
		BelvodorLog.info("isCanceled:%s isShowCancel:%s isForced:%s", isCanceled, isShowCancel, isForced);
		if (((BaseActivity) this.context).destroyed) {
			BelvodorLog.error("Activity is not running");
			return;
		}
		String message = info.description;
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		LayoutInflater from = LayoutInflater.from(this.context);
		View inflate = from.inflate(R.layout.dialog_update, null, false);
		TextView title = (TextView) inflate.findViewById(R.id.update_title);
		// For example "2.1" becomes "v2.1", while "v2.1" stays unchanged.
		String version = info.versionName.startsWith("v") ? info.versionName : "v" + info.versionName;
		title.setText(this.context.getString(R.string.upgrade_dialog_title, version));
		TextView content = (TextView) inflate.findViewById(R.id.update_msg);
		if (message != null && message.length() > 0) {
			content.setText(message);
		}
		ImageView close = (ImageView) inflate.findViewById(R.id.update_close);
		ViewHelper.applyRipple(close);
		close.setVisibility(isShowCancel ? View.VISIBLE : View.INVISIBLE);
		if (isShowCancel) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if (UpdateManager.this.dialog != null) {
						UpdateManager.this.dialog.dismiss();
					}
					// Closing a forced dialog still starts the update. Closing an unforced one
					// records the time under "key_upgrade_ignore_time".
					if (isForced) {
						UpdateManager.this.openUpdate(UpdateManager.this.context, info, isForced);
						return;
					}
					UserSettings.getInstance().putLong("key_upgrade_ignore_time", System.currentTimeMillis());
				}
			});
		}
		((Button) inflate.findViewById(R.id.btn_update)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (UpdateManager.this.dialog != null) {
					UpdateManager.this.dialog.dismiss();
				}
				StatsReporter.onEvent("lsbr_newversion_confirm");
				UpdateManager.this.openUpdate(UpdateManager.this.context, info, isForced);
			}
		});
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public final void onCancel(DialogInterface dialogInterface) {
				// Without a close icon, back-cancelling finishes the activity, so a forced dialog
				// cannot be dismissed while staying in it.
				if (!isShowCancel) {
					((BaseActivity) UpdateManager.this.context).finish();
				}
				reportDialogEvent("update_diacan", isForced);
			}
		};
		// Kept in a field so the button listeners can dismiss the latest dialog.
		dialog = builder.setView(inflate).setOnCancelListener(cancelListener).create();
		dialog.setCanceledOnTouchOutside(isCanceled);
		dialog.show();
		StatsReporter.onEvent("lsbr_newversion_pop");
	}

	/**
	 * Each call replaces the callback and flag, so updateListener uses whatever the latest call
	 * set.
	 */
	public final void checkForUpdate(boolean isManualCheck, Callback cb) {
		this.callback = cb;
		this.isManualCheck = isManualCheck;
		checkNetworkAndFetch(this.updateListener);
	}
}
