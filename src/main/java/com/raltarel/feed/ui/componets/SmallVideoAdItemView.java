/*
 * Adds an app-download button to a small video item when the bound item is an AdVideoItem.
 * Clicking the button starts, resumes or installs the download, or opens the installed app,
 * depending on the item's installed flag and download status. While attached, a MsgHandler
 * receives download progress and package install or removal events. Those events update the
 * AdVideoItem's download record or installed flag, and changeButtonText then relabels the button
 * from that state. Downloads are tagged with an md5 or a channel and news ID in their extra JSON,
 * which matchesDownloadItem later uses to recognise updates that belong to this ad.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.download.BLDownloadManager;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.util.FeedDownloadHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小视频广告的item
 */

public class SmallVideoAdItemView extends SmallVideoItemView {
    private AdVideoItem adItem;
    private TextView downloadButton;
    /**
     * Message ids this view listens for; handleEvent maps each one to an update.
     */
    private static final int EVENT_IDS[] = {
            88801001,
            88801000,
            58000001,
            58000002
    };
    private MsgHandler msgHandler = new MsgHandler(EVENT_IDS) {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    public SmallVideoAdItemView(Context context) {
        super(context);
    }

    // 添加刷新信息
    private void updateDownloadItem(BLDownloadManager.DownloadItem item) {
        // Performs the same steps as refreshDownloadItem, so both download event ids update this
        // view in the same way.
        if (matchesDownloadItem(item)) {
            adItem.setDownloadItem(item);
            changeButtonText();
        }
    }

    private void startDownload(AdVideoItem adItem) {
        // The extra holds the md5 when the ad has one, and the channel and news IDs otherwise,
        // which is the same choice matchesDownloadItem makes when it reads the extra back.
        JSONObject extra = new JSONObject();
        try {
            if (!TextUtils.isEmpty(adItem.getAppMd5())) {
                extra.put("md5", adItem.getAppMd5());
            } else {
                extra.put("cid", BLStringUtil.nonNull(adItem.mChannelId));
                extra.put("newsId", BLStringUtil.nonNull(adItem.getID()));
            }
        } catch (Exception e) {
            BLLog.e(e);
        }
        BLLog.d("SmallVideoAdItemView small video ad start down" + adItem.getDownloadUrl()
                + " \n md5:" + adItem.getAppMd5()
                + " \n pkg:" + adItem.getPackageName());

        long downloadId = FeedApp.getSingleton().getDownloadManager().start(adItem.getDownloadUrl(),
                extra.toString(), adItem.getDownloadName(), null);
        // A positive id means the download started; it is then registered with FeedDownloadHelper
        // and the button shows the pause label, and otherwise the button falls back to the
        // download label.
        if (downloadId > 0) {
            FeedDownloadHelper.getSingleton().putDownloadAdItem(downloadId, adItem);
            downloadButton.setText(R.string.araapp_feed_attach_title_download_pause_ex);
        } else {
            downloadButton.setText(R.string.araapp_feed_attach_download);
        }
    }

    private boolean isSamePackage(String packageName) {
        return adItem != null && !TextUtils.isEmpty(packageName) && packageName.equals(adItem.getPackageName());
    }

    private void refreshDownloadItem(BLDownloadManager.DownloadItem item) {
        if (matchesDownloadItem(item)) {
            adItem.setDownloadItem(item);
            changeButtonText();
        }
    }

    private void onPackageRemoved(String packageName) {
        if (isSamePackage(packageName)) {
            adItem.setInstalled(false);
        }
        // The button is relabelled even for other packages, which is harmless because it redraws
        // from adItem's own state.
        changeButtonText();
    }

    private void onPackageAdded(String packageName) {
        if (isSamePackage(packageName)) {
            adItem.setInstalled(true);
        }
        changeButtonText();
    }

    private boolean matchesDownloadItem(BLDownloadManager.DownloadItem item) {
        if (adItem == null) {
            return false;
        }
        // A known download id (not -1) is the quickest match; otherwise matching falls back to the
        // extra JSON.
        if (adItem.getDownloadId() != -1 && adItem.getDownloadId() == item.mDownloadId) {
            return true;
        }
        String md5 = null;
        String adID = null;
        String channelID = null;
        if (!TextUtils.isEmpty(item.mExtra)) {
            try {
                JSONObject object = new JSONObject(item.mExtra);
                md5 = object.optString("md5");
                // optString returns an empty string for a missing key, which the isEmpty checks
                // below treat as absent.
                channelID = object.optString("cid");
                adID = object.optString("newsId");
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
        // When the extra carries an md5, only the md5 decides; otherwise both the channel ID and
        // the news ID must be present and equal this ad's values.
        if (!TextUtils.isEmpty(md5)) {
            return !TextUtils.isEmpty(md5) && md5.equals(adItem.getAppMd5());
        } else {
            return !TextUtils.isEmpty(channelID) && !TextUtils.isEmpty(adID)
                    && channelID.equals(adItem.mChannelId)
                    && adID.equals(adItem.getID());
        }
    }

    public void changeButtonProgress(long currentSize, long totalSize) {
        // Negative, zero-total or overshooting sizes are ignored, leaving the previous text in
        // place.
        if (currentSize < 0 || totalSize <= 0 || currentSize > totalSize) {
            return;
        }
        // Example: 30 of 120 bytes gives (30/120)*100 = 25, formatted into the progress string and
        // followed by "%".
        downloadButton.setText(getContext().
                getString(R.string.appara_feed_download_progress,
                        (int) ((currentSize / (float) totalSize) * 100))
                + "%");
    }

    public void changeButtonText() {
        if (adItem == null) return;
        BLLog.d("SmallVideoAdItemView changeButtonText");
        if (adItem.isInstalled()) {
            downloadButton.setText(R.string.araapp_feed_attach_download_installed);
            return;
        }

        BLLog.d("SmallVideoAdItemView onDownloadStatusChanged:" + adItem.getDownloadStatus());
        // Statuses 16 and -1 show the download label, 4 shows resume, 8 shows install, and 1, 2
        // and 100 show progress; any other status leaves the text unchanged.
        switch (adItem.getDownloadStatus()) {
            case 16:
            case -1:
                downloadButton.setText(R.string.araapp_feed_attach_download);
                break;
            case 4:
                downloadButton.setText(R.string.araapp_feed_attach_download_resume);
                break;
            case 8:
                downloadButton.setText(R.string.araapp_feed_attach_download_install);
                break;
            case 1:
            case 2:
            case 100:
                changeButtonProgress(adItem.getCurrentSize(), adItem.getTotalSize());
                break;
        }
        return;
    }

    /**
     * Casts obj according to the event id: a DownloadItem for the download events and a package
     * name String for the install and uninstall events.
     */
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        if (what == 88801001) {
            refreshDownloadItem((BLDownloadManager.DownloadItem) obj);
        } else if ((what == 88801000)) {
            updateDownloadItem((BLDownloadManager.DownloadItem) obj);
        } else if (what == 58000001) {
            // 安装成功广播处理
            onPackageAdded((String) obj);
        } else if (what == 58000002) {
            // 卸载广播处理
            onPackageRemoved((String) obj);
        }
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        BLLog.d("SmallVideoAdItemView init");
        downloadButton = getSmallVideoCoverView().getDownButton();
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BLLog.d("SmallVideoAdItemView on item click");
                if (adItem != null) {
                    // Every click is reported, whatever the button does afterwards.
                    ReportManager.getSingleton().reportItemClick(adItem, 3003);
                }

                // With no download record yet, an installed app is opened and otherwise a download
                // starts, without the empty-URL check used below.
                if (adItem == null || adItem.getDownloadItem() == null) {
                    if (adItem == null) {
                        return;
                    }
                    if (BLPackageManager.isAppInstalled(MsgApplication.getAppContext(), adItem.getPackageName())) {
                        Utils.startActivity(getContext(), adItem.getPackageName());
                    } else {
                        startDownload(adItem);
                    }
                    return;
                }
                // The installed flag takes priority over the status; statuses 1, 2 and 100 (in
                // progress) ignore the click.
                if (adItem.isInstalled()) {
                    Utils.startActivity(getContext(), adItem.getPackageName());
                } else if (adItem.getDownloadStatus() == 8) {
                    BLPackageManager.install(getContext(), adItem.getDownloadPath());
                } else if (adItem.getDownloadStatus() == 4) {
                    FeedApp.getSingleton().getDownloadManager().resume(adItem.getDownloadId());
                } else if (adItem.getDownloadStatus() == 2
                        || adItem.getDownloadStatus() == 1
                        || adItem.getDownloadStatus() == 100) {

                } else if (adItem.getDownloadStatus() == -1
                        || adItem.getDownloadStatus() == 16) {
                    // A download is restarted only when there is a URL to fetch.
                    if (TextUtils.isEmpty(adItem.getDownloadUrl())) {
                        return;
                    }
                    startDownload(adItem);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a reattached view from being registered twice.
        Messager.removeListener(msgHandler);
        Messager.addListener(msgHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Messager.removeListener(msgHandler);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);
        if (item instanceof AdVideoItem) {
            adItem = (AdVideoItem) item;
            // The label is reset first, because a recycled view may still show the previous ad's
            // state.
            downloadButton.setText(R.string.araapp_feed_attach_download);
            // Installation is checked live through the package manager here, and only the label
            // changes, not adItem's installed flag; otherwise any stored download record sets the
            // label through the same path as a download event.
            if (BLPackageManager.isAppInstalled(MsgApplication.getAppContext(), adItem.getPackageName())) {
                downloadButton.setText(R.string.araapp_feed_attach_download_installed);
            } else if (adItem.getDownloadItem() != null) {
                refreshDownloadItem(adItem.getDownloadItem());
            }
        }
    }
}
