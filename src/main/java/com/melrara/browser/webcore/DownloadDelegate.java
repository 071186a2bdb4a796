/*
 * Turns web view download requests into confirmation dialogs and DownloadManager2 jobs.
 * onDownloadStart asks for storage permissions, works out a file name, and shows a confirm dialog
 * whose layout depends on whether the URL already has a task. Confirming may lead to a second
 * warning dialog when on a non-Wi-Fi network, and each button there starts the download. The
 * fileName field is shared by the dialog listeners and onEvent, which replaces it with the name
 * chosen on the rename screen and delivered over EventBus. The constructor registers on the
 * default EventBus, so release must be called to unregister and drop the context.
 */
package com.melrara.browser.webcore;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elbebex.webviewsdk.webview_compats.IDownloadListener;
import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.activity.download.DownloadActivity;
import com.melrara.browser.activity.download.DownloadModifyNameActivity;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.utils.PermissionHelper;
import com.melrara.framework.download.DownloadManager2;
import com.melrara.framework.download.PrefsHelper;
import com.melrara.framework.download.db.DownloadTask;
import com.melrara.framework.mime.MimeType;
import com.melrara.framework.mime.registry.MimeRegistry;
import com.melrara.framework.util.FormatUtils;
import com.melrara.framework.util.IntentUtils;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;
import com.melrara.framework.util.ViewHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DownloadDelegate implements IDownloadListener {
    /**
     * Must be an Activity, because onDownloadStart casts it. It is null after release, which makes
     * onDownloadStart return early.
     */
    Context context;

    /**
     * Current confirm dialog. onEvent writes the renamed file name into its name view.
     */
    AlertDialog downloadDialog;

    /**
     * Network warning dialog shown between the confirm dialog and the start of the download. Both
     * of its buttons dismiss it.
     */
    AlertDialog videoDialog;
    /**
     * Name passed to download. It is set in onGranted, passed through uniqueName against the
     * download folder, and may be replaced by onEvent before OK is pressed.
     */
    String fileName;

    public DownloadDelegate(Context context) {
        this.context = context;
        // Subscribes this object for onEvent. Without a later release it stays registered.
        EventBus.getDefault().register(this);
    }

    /**
     * 显示文件正在下载中的提示
     */
    final void showDownloadingTip() {
        // Toast with an action that opens DownloadActivity. It is shown after every download call
        // in this file.
        ToastUtils.showWithAction(context,
                String.format(context.getString(R.string.app_file_downloading)),
                context.getString(R.string.app_click_to_view),
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        context.startActivity(new Intent(context, DownloadActivity.class));
                    }
                });
    }

    public final void release() {
        EventBus.getDefault().unregister(this);
        context = null;
    }

    @Override
    public final void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
        // Stops after release or when the activity is finishing, so no dialog is built on a
        // closing window.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        LogUtil.logDebug(url);
        LogUtil.logDebug(userAgent);
        LogUtil.logDebug(contentDisposition);
        LogUtil.logDebug(mimeType);
        LogUtil.logDebug("contentLength " + contentLength);
        PermissionHelper.requestPermission((Activity) context, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, new PermissionHelper.PermissionCallback() {
            @Override
            public final void onGranted() {
                DownloadManager2 manager = DownloadManager2.getInstance();
                String filename = manager.getFileNameFromUrl(contentDisposition);
                if (TextUtils.isEmpty(filename)) {
                    String path = Uri.parse(url).getPath();
                    if (!TextUtils.isEmpty(path) && path.lastIndexOf(File.separator) != -1) {
                        filename = path.substring(path.lastIndexOf(File.separator) + 1);
                    }
                }

                fileName = TextUtils.isEmpty(filename) ?
                        manager.getFileName(url, contentDisposition) : filename;

                LogUtil.logDebug("fileName " + fileName);
                int layout_id = R.layout.download_confirm_dialog;

                // A URL that is already known gets the "again" layout and a suffix on the
                // displayed name. Status -3 selects the finished-download text, and any other
                // status selects the in-list text.
                DownloadTask task = manager.getTask(url);
                String filename_ = fileName;
                if (task != null) {
                    layout_id = R.layout.download_again_confirm_dialog;
                    filename_ = filename_ + (task.status == -3 ? ResourceUtils.getResources().getString(R.string.app_download_finish_download) :
                            ResourceUtils.getResources().getString(R.string.app_download_is_in_downloadlist));
                }

                // filename_ was copied before this call, so the dialog shows the name from before
                // uniqueName, while the download uses the result.
                fileName = IntentUtils.uniqueName(PrefsHelper.getDownloadPath(manager.context) + File.separator, fileName);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = LayoutInflater.from(context).inflate(layout_id, null, false);
                builder.setView(view);

                ((TextView) view.findViewById(R.id.download_name)).setText(filename_);

                MimeRegistry mr = MimeRegistry.MimeRegistryHolder.getInstance();
                // The MIME type is resolved from the server value and the final name. It is
                // captured as final for the download calls.
                final String mime = mr.resolveMime(mimeType, fileName);
                final MimeType type = mr.findType(mimeType, fileName);
                LogUtil.logDebug("origin mime " + mimeType);
                LogUtil.logDebug("file   name " + fileName);
                LogUtil.logDebug("parse  mime " + mime);
                TextView download_size = (TextView) view.findViewById(R.id.download_size);
                // The size line shows only when contentLength is positive. For an existing task
                // its text and colour are replaced, but it stays invisible if the length was not
                // positive.
                if (contentLength > 0) {
                    download_size.setText(context.getString(R.string.download_size, FormatUtils.formatSize(contentLength)));
                } else {
                    download_size.setVisibility(View.INVISIBLE);
                }

                if (task != null) {
                    download_size.setText(ResourceUtils.getResources().getString(R.string.app_download_is_redownload));
                    download_size.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().appContext, R.color.download_ok));
                }

                // The dialog is shown before CommonUtils.setDialogLayout adjusts it.
                downloadDialog = builder.create();
                downloadDialog.show();
                CommonUtils.setDialogLayout(downloadDialog);

                StatsReporter.report("lsbr_dl_pop");
                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        downloadDialog.dismiss();
                    }
                });

                // Renaming is offered only for new downloads. The chosen name comes back through
                // onEvent with id 2018. type must be non-null here because nameRes is read from
                // it.
                if (task == null) {
                    // The rename screen receives the current fileName and the type's display name.
                    // The result reaches onEvent, which updates fileName before OK reads it.
                    view.findViewById(R.id.modify_name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            StatsReporter.report("lsbr_dl_editname");
                            Intent intent = new Intent(context, DownloadModifyNameActivity.class);
                            intent.putExtra("ORIGIN_NAME_TAG", fileName);
                            intent.putExtra("TYPE_NAME", context.getString(type.nameRes));
                            context.startActivity(intent);
                        }
                    });
                    ViewHelper.applyRipple(view.findViewById(R.id.modify_name));
                }

                final DownloadManager2 downloadManager = DownloadManager2.getInstance();
                // OK reads fileName at click time, so a rename made in the meantime is used.
                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        downloadDialog.dismiss();
                        // 需要确认流量下载时先弹出提示框
                        if (PrefsHelper.getBoolean(context, "WIFI_REQUIRED", true)
                                && com.belvodor.util.NetworkUtils.isNetworkConnected(context)
                                && com.liulishuo.filedownloader.util.FileDownloadUtils.isNetworkNotOnWifiType()) {
                            // Captured only for the toast text. The download itself reads fileName
                            // when the button is clicked.
                            final String filename = fileName;
                            String path = PrefsHelper.getDownloadPath(downloadManager.context);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View view = LayoutInflater.from(context)
                                    .inflate(R.layout.download_data_network_dialog, null, false);
                            builder.setView(view);

                            ((TextView) view.findViewById(R.id.message)).setText(contentLength > 0 ?
                                    context.getString(R.string.tips_data_network_message_with_size, FormatUtils.formatSize(contentLength)) :
                                    context.getString(R.string.tips_data_network_message_without_size));

                            final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_not_alert);
                            ViewHelper.applyRipple(cb);
                            view.findViewById(R.id.tv_not_alert).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    cb.setChecked(!cb.isChecked());
                                }
                            });

                            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    videoDialog.dismiss();
                                    // This button also starts the download, passing true as the
                                    // last argument, and then shows a toast with the captured
                                    // name.
                                    downloadManager.download(url, fileName, PrefsHelper.getDownloadPath(downloadManager.context), mime, true);
                                    showDownloadingTip();
                                    ToastUtils.show(context, context.getString(R.string.app_video_add_task, filename));
                                }
                            });

                            view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    videoDialog.dismiss();
                                    // A ticked box clears WIFI_REQUIRED, so later downloads skip
                                    // this warning.
                                    if (cb.isChecked()) {
                                        PrefsHelper.putBoolean(context, "WIFI_REQUIRED", false);
                                    }

                                    downloadManager.download(url, fileName, PrefsHelper.getDownloadPath(downloadManager.context), mime, false);
                                    showDownloadingTip();
                                }
                            });

                            videoDialog = builder.create();
                            videoDialog.show();
                            CommonUtils.setDialogLayout(videoDialog);
                            // Returning here stops the direct download below, so the file is not
                            // queued twice.
                            return;
                        }

                        downloadManager.download(url, fileName, PrefsHelper.getDownloadPath(downloadManager.context), mime, false);
                        showDownloadingTip();
                    }
                });
            }

            @Override
            public final void onDenied() {

            }
        });
    }

    /**
     * Runs on the main thread. Only the rename event is handled, and it changes both fileName and
     * the name shown in downloadDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(EventInfo event) {
        if (event.getId() == EventConstants.EVT_FUNCTION_DOWNLOAD_MODIFY_NAME) {
            fileName = event.getMsg();
            ((TextView) downloadDialog.findViewById(R.id.download_name)).setText(fileName);
        }
    }
}
