/*
 * Routes taps on feed items, attached ad buttons, URLs, picture galleries and comments to the
 * screen or action that handles them. Most paths build a Bundle and hand it on in one of two ways:
 * if the context implements IFragmentInterface, it adds the named fragment itself; otherwise
 * DetailActivity is started with the fragment's class name in the bundle. Ad download taps go
 * either through clickDownloadCell's confirmation dialog or straight to handleDownloadAction.
 * handleDownloadAction picks launch, install, pause, resume or a new download from the item's
 * download status. open and openComment share one static click timestamp, so a tap on either
 * blocks the other for a second.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.raltarel.core.BLLog;
import com.raltarel.core.BLShareObject;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLTelephony;
import com.raltarel.core.android.BLUtils;
import android.app.AlertDialog;
import com.raltarel.core.ui.IFragmentInterface;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.ui.CommentDetailFragment;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.ui.AdDetailFragment;
import com.raltarel.feed.ui.AdVideoDetailFragment;
import com.raltarel.feed.ui.ArticleDetailFragment;
import com.raltarel.feed.ui.BrowserPictureFragment;
import com.raltarel.feed.ui.DetailActivity;
import com.raltarel.feed.ui.GalleryDetailFragment;
import com.raltarel.feed.ui.H5VideoDetailFragment;
import com.raltarel.feed.ui.SmallVideoDetailFragment;
import com.raltarel.feed.ui.VideoDetailFragment;
import com.raltarel.feed.ui.WebDetailFragment;
import com.raltarel.feed.ui.WenDaDetailFragment;
import com.raltarel.feed.util.FeedDownloadHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class OpenHelper {

    /**
     * Time in ms of the most recent isFastClick call, shared by open and openComment across the
     * whole process.
     */
    private static long lastClickTime;

    /**
     * Returns true when this call comes under 1000 ms after the previous one, and stores the
     * current time even when it returns true. So a steady stream of taps keeps being rejected:
     * taps at 0, 600 and 1500 ms give false, true, true, because 1500 is only 900 ms after 600.
     */
    public static boolean isFastClick() {
        long curTime = System.currentTimeMillis();
        boolean isFast = (curTime - lastClickTime) < 1000 ? true : false;
        lastClickTime = curTime;
        return isFast;
    }
    
    /**
     * Used for contexts that cannot add fragments themselves. The fragment class name is written
     * under "fragment" into the caller's bundle, which is changed in place, and the bundle's
     * entries become the intent extras.
     */
    private static void startDetailActivity(Context context, String detailCell, Bundle bundle) {
        bundle.putString("fragment", detailCell);
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the detail view for a feed item, choosing the target by item type. objs carries
     * optional positional extras whose meaning and boxed type depend on the type branch, so a
     * wrongly typed value throws ClassCastException. Null items and fast repeat taps are dropped
     * before the click is reported, so they are never counted.
     */
    public static void open(Context context, int place, FeedItem item, Object... objs) {
        if (item == null) {
            BLLog.e("invalid item");
            return;
        }
        
        if (isFastClick()) {
            BLLog.e("fast click");
            return;
        }

        // Reported once per accepted tap and before routing, so the click counts even when the
        // chosen branch ends up opening nothing.
        ReportManager.getSingleton().reportItemClick(item, place);

        if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            // Ads with action type 202 go to the download dialog instead of a detail page. The
            // exception is the special template, which falls through to the small-video path
            // below.
            if (adItem.getActionType() == 202 && !isSpecialTemplate(item)) {
                clickDownloadCell(context, (AdItem) item);
                return;
            }
        }

        // Type 3 and the special ad template open the small-video page, which slides in from the
        // bottom and leaves the same way.
        if (item.getType() == 3 || isSpecialTemplate(item)) {
            Bundle bundle = new Bundle();
            bundle.putInt("place", place);
            int[] anims = { R.animator.araapp_framework_fragment_slide_bottom_enter_no_alpha,
                    R.animator.araapp_framework_fragment_no_anim, R.animator.araapp_framework_fragment_no_anim,
                    R.animator.araapp_framework_fragment_slide_bottom_exit_no_alpha };
            // objs[0] must be an Integer position and objs[1] an Integer page number. objs[2], if
            // present, is given to BLShareObject.put, and only the string it returns is stored
            // under "extra".
            if (objs != null) {
                if (objs.length > 0) {
                    bundle.putInt("pos", (Integer) objs[0]);
                }
                if (objs.length >= 2) {
                    bundle.putInt("pageno", (Integer) objs[1]);
                }
            }
            if (objs != null && objs.length >= 3) {
                bundle.putString("extra", BLShareObject.put(objs[2]));
            }
            if (context instanceof IFragmentInterface) {
                ((IFragmentInterface) context).addFragment(SmallVideoDetailFragment.class.getName(), bundle, anims);
            } else {
                startDetailActivity(context, SmallVideoDetailFragment.class.getName(), bundle);
            }
        } else if (item.getType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("place", place);
            bundle.putString("item", item.toString());
            if (objs != null && objs.length > 0) {
                bundle.putLong("pos", (Long) objs[0]);
            }
            if (objs != null && objs.length >= 2) {
                bundle.putString("extra", BLShareObject.put(objs[1]));
            }
            if (context instanceof IFragmentInterface) {
                ((IFragmentInterface) context).addFragment(VideoDetailFragment.class.getName(), bundle);
            } else {
                startDetailActivity(context, VideoDetailFragment.class.getName(), bundle);
            }
        } else if (item.getType() == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("place", place);
            bundle.putString("item", item.toString());
            int[] anims = { R.animator.araapp_framework_fragment_slide_bottom_enter_no_alpha,
                    R.animator.araapp_framework_fragment_no_anim, R.animator.araapp_framework_fragment_no_anim,
                    R.animator.araapp_framework_fragment_slide_bottom_exit_no_alpha };
            if (context instanceof IFragmentInterface) {
                ((IFragmentInterface) context).addFragment(GalleryDetailFragment.class.getName(), bundle, anims);
            } else {
                startDetailActivity(context, GalleryDetailFragment.class.getName(), bundle);
            }
        } else if (item.getType() == 0) {
            Intent intent = null;
            String deeplinkUrl = item.getDeeplinkUrl();
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                // 可以根据不同的协议来处理 deeplink
                intent = Utils.getHandleIntent(context, deeplinkUrl);
            }
            if (intent != null) {
                BLUtils.safeStartActivity(context, intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("place", place);
                bundle.putString("item", item.toString());
                if (context instanceof IFragmentInterface) {
                    ((IFragmentInterface) context).addFragment(ArticleDetailFragment.class.getName(), bundle, true);
                } else {
                    startDetailActivity(context, ArticleDetailFragment.class.getName(), bundle);
                }
            }
        } else if (item.getType() == 4) {
            Intent intent = null;
            String deeplinkUrl = item.getDeeplinkUrl();
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                // 可以根据不同的协议来处理 deeplink
                intent = Utils.getHandleIntent(context, deeplinkUrl);
            }
            if (intent != null) {
                BLUtils.safeStartActivity(context, intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("place", place);
                bundle.putString("item", item.toString());

                if (item instanceof AdVideoItem) {
                    if (context instanceof IFragmentInterface) {
                        ((IFragmentInterface) context).addFragment(AdVideoDetailFragment.class.getName(), bundle,
                                true);
                    } else {
                        startDetailActivity(context, AdVideoDetailFragment.class.getName(), bundle);
                    }
                } else if (item instanceof AdItem) {
                    if (context instanceof IFragmentInterface) {
                        ((IFragmentInterface) context).addFragment(AdDetailFragment.class.getName(), bundle, true);
                    } else {
                        startDetailActivity(context, AdDetailFragment.class.getName(), bundle);
                    }
                }
            }
        } else if (item.getType() == 5) {
            Bundle bundle = new Bundle();
            bundle.putInt("place", place);
            bundle.putString("item", item.toString());
            if (context instanceof IFragmentInterface) {
                ((IFragmentInterface) context).addFragment(WenDaDetailFragment.class.getName(), bundle, true);
            } else {
                startDetailActivity(context, WenDaDetailFragment.class.getName(), bundle);
            }
        } else if (item.getType() == 9) {
            Bundle bundle = new Bundle();
            bundle.putInt("place", place);
            bundle.putString("item", item.toString());
            if (context instanceof IFragmentInterface) {
                ((IFragmentInterface) context).addFragment(H5VideoDetailFragment.class.getName(), bundle, true);
            } else {
                startDetailActivity(context, H5VideoDetailFragment.class.getName(), bundle);
            }
        } else if (item.getType() == 49) {
            Bundle bundle = new Bundle();
            bundle.putInt("place", place);
            bundle.putString("url", item.getURL());
            if (context instanceof IFragmentInterface) {
                ((IFragmentInterface) context).addFragment(WebDetailFragment.class.getName(), bundle, true);
            } else {
                startDetailActivity(context, WebDetailFragment.class.getName(), bundle);
            }
        } else {
            // 暂不支持
            BLLog.e("Current version not support:" + item);
            // Unsupported types are logged and still fall back to the web page with the item's
            // URL, exactly like type 49.
            Bundle bundle = new Bundle();
            bundle.putInt("place", place);
            bundle.putString("url", item.getURL());
            if (context instanceof IFragmentInterface) {
                ((IFragmentInterface) context).addFragment(WebDetailFragment.class.getName(), bundle, true);
            } else {
                startDetailActivity(context, WebDetailFragment.class.getName(), bundle);
            }
        }
    }

    /**
     * True only for type 4 with template 123; such ads skip the download dialog in open and take
     * the small-video path instead.
     */
    private static boolean isSpecialTemplate(FeedItem item) {
        return item.getType() == 4 && item.getTemplate() == 123;
    }

    /**
     * Performs the single download step that fits the ad's state: launch the installed app,
     * install at status 8, resume at 4, pause at 1, 2 or 100, or start a new download at -1 or 16.
     * Any other status does nothing. isInstalled is checked first, so an installed app launches
     * whatever its download status is.
     */
    private static void handleDownloadAction(final Context context, final AdItem item) {
        if (item.isInstalled()) {
            Utils.startActivity(context, item.getPackageName());
        } else if (item.getDownloadStatus() == 8) {
            BLPackageManager.install(context, item.getDownloadPath());
        } else if (item.getDownloadStatus() == 4) {
            FeedApp.getSingleton().getDownloadManager().resume(item.getDownloadId());
        } else if (item.getDownloadStatus() == 1
                || item.getDownloadStatus() == 2
                || item.getDownloadStatus() == 100) {
            FeedApp.getSingleton().getDownloadManager().pause(item.getDownloadId());
        } else if (item.getDownloadStatus() == -1
                || item.getDownloadStatus() == 16) {
            // A new download needs a URL; without one the tap is ignored without any message.
            if (TextUtils.isEmpty(item.getDownloadUrl())) {
                return;
            }
            // The JSON extra stored with the download identifies the app by md5 when the ad has
            // one, otherwise by channel id and news id, each passed through nonNull. A JSON error
            // is only logged, and the download still starts with whatever fields were already put.
            JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(item.getAppMd5())) {
                    jsonObject.put("md5", item.getAppMd5());
                } else {
                    jsonObject.put("cid", BLStringUtil.nonNull(item.mChannelId));
                    jsonObject.put("newsId", BLStringUtil.nonNull(item.getID()));
                }
            } catch (Exception e) {
                BLLog.e(e);
            }

            long downloadId = FeedApp.getSingleton().getDownloadManager()
                    .start(item.getDownloadUrl(), jsonObject.toString(), item.getDownloadName(), null);
            // Only a positive id is registered with FeedDownloadHelper, tying the download to this
            // ad item; otherwise nothing is recorded.
            if (downloadId > 0) {
                FeedDownloadHelper.getSingleton().putDownloadAdItem(downloadId, item);
            }
        }
    }

    /**
     * Handles the ad's attached button. The click is reported before the null check, so it counts
     * even when there is no attach item. Button type "3" runs the download step with no dialog,
     * "4" dials the attach phone number, and any other type opens the attach URL, not fullscreen.
     */
    public static void clickAttachButton(Context context, int place, AdItem item) {
        ReportManager.getSingleton().reportItemAttachClick(item, place);
        if (item.getAttachItem() == null) {
            return;
        }
        AttachItem attachItem = item.getAttachItem();
        if ("3".equals(attachItem.getBtnType())) {
            handleDownloadAction(context, item);
        } else if ("4".equals(attachItem.getBtnType())) {
            BLTelephony.dial(context, attachItem.getTel());
        } else {
            openUrl(context, attachItem.getUrl(), false);
        }
    }
    
    /**
     * Handles the download button. For template 111, or 119 whose attach button type is "1", a
     * launchable deeplink is opened. Failing that, a 119 ad, or one with no download URL, opens
     * its detail through open, which reports and checks fast clicks itself. Every other case,
     * including a 111 ad with a download URL, leaves handled false and falls to the
     * report-and-download step below, so each path reports once.
     */
    public static void clickDownloadButton(Context context, int place, AdItem item) {
        boolean handled = false;
        if (item.getTemplate() == 111
                || ( item.getTemplate() == 119
                && item.getAttachItem() != null && "1".equals(item.getAttachItem().getBtnType()))) {
            String deeplinkUrl = item.getDeeplinkUrl();
            Intent intent = null;
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                intent = Utils.getHandleIntent(context, deeplinkUrl);
            }
            if (intent != null) {
                ReportManager.getSingleton().reportItemClick(item, place);
                BLUtils.safeStartActivity(context, intent);
                handled = true;
            } else if (!TextUtils.isEmpty(item.getDownloadUrl()) && item.getTemplate() != 119) {
            } else {
                OpenHelper.open(context, place, item);
                handled = true;
            }
        }
        
        if (!handled) {
            ReportManager.getSingleton().reportItemClick(item, place);
            handleDownloadAction(context, item);
        }
    }

    /**
     * A null or empty URL shows a short message and stops. A URL starting with "http", which also
     * covers https, opens in the in-app web page, with "screen" set to 1 only for fullscreen.
     * Anything else becomes an ACTION_VIEW intent for the system to resolve.
     */
    public static void openUrl(Context context, String targetUrl, boolean isFullscreen) {
        if (targetUrl == null || targetUrl.length() == 0) {
            BLUtils.show(context, "Invalid URL");
            return;
        }
        if (targetUrl.startsWith("http")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", targetUrl);
            if (isFullscreen) {
                bundle.putInt("screen", 1);
            }
            if (context instanceof IFragmentInterface) {
                ((IFragmentInterface) context).addFragment(WebDetailFragment.class.getName(), bundle);
            } else {
                startDetailActivity(context, WebDetailFragment.class.getName(), bundle);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(targetUrl));
            BLUtils.safeStartActivity(context, intent);
        }
    }
    
    /**
     * Cell tap on a download ad. Launch and install happen at once; other states get a
     * confirmation dialog whose OK button runs handleDownloadAction, which reads the status again
     * at that moment.
     */
    public static void clickDownloadCell(final Context context, final AdItem item) {
        if (item.isInstalled()) {
            Utils.startActivity(context, item.getPackageName());
        } else if (item.getDownloadStatus() == 8) {
            BLPackageManager.install(context, item.getDownloadPath());
        } else {

            // 如果下载地址为空，不处理。并且此时的状态是需要下载的状态
            if ((item.getDownloadStatus() == -1
                    || item.getDownloadStatus() == 16)
                    && TextUtils.isEmpty(item.getDownloadUrl())) {
                return;
            } else {
                // When FeedConfig disables pausing, taps at statuses 4, 1, 2 and 100 (the ones
                // handleDownloadAction would resume or pause) are ignored and get no dialog.
                if (!FeedConfig.isPauseEnable() && (item.getDownloadStatus() == 4
                        || item.getDownloadStatus() == 1
                        || item.getDownloadStatus() == 2
                        || item.getDownloadStatus() == 100)) {
                    return;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.araapp_feed_download_dlg_title);
            // The message matches the action the status will trigger. For statuses -1 and 16, a
            // non-empty download text from the item replaces the default.
            String msg = context.getString(getDownloadMessageRes(item.getDownloadStatus()));
            if ((item.getDownloadStatus() == -1
                    || item.getDownloadStatus() == 16)
                    && !TextUtils.isEmpty(item.getDownloadText())) {
                msg = item.getDownloadText();
            }
            builder.setMessage(msg);
            builder.setPositiveButton(context.getString(R.string.araapp_framework_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            handleDownloadAction(context, item);
                        }
                    });
            builder.setNegativeButton(context.getString(R.string.araapp_framework_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create();
            builder.show();
        }
    }


    /**
     * Maps a download status to the dialog message: 4 to resume, 1, 2 and 100 to pause, and 8 to
     * install. Anything else, including -1 and 16, gets the default download message, mirroring
     * the branches of handleDownloadAction.
     */
    private static int getDownloadMessageRes(int downloadStatus) {
        // default message
        int id = R.string.araapp_feed_download_dlg_msg;
        switch (downloadStatus) {
            case 4:
                id = R.string.araapp_feed_download_dlg_msg_resume;
                break;
            case 1:
            case 2:
            case 100:
                id = R.string.araapp_feed_download_dlg_msg_pause;
                break;
            case 8:
                id = R.string.araapp_feed_download_dlg_msg_install;
                break;
        }
        return id;
    }

    /**
     * Opens the picture browser at index pos with fade animations. A null list, or a pos outside 0
     * to size minus 1, logs and returns; an empty list is rejected the same way, since no pos is
     * valid for it.
     */
    public static void openBrowserPictures(Context context, ArrayList<String> urls, int pos) {
        if (urls == null) {
            BLLog.e("urls is null");
            return;
        }

        if (!(pos >= 0 && pos < urls.size())) {
            BLLog.e("pos is invalid:" + pos);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urls", urls);
        bundle.putInt("pos", pos);
        int[] anims = { R.animator.araapp_framework_fragment_enter_alpha, R.animator.araapp_framework_fragment_no_anim,
                R.animator.araapp_framework_fragment_no_anim, R.animator.araapp_framework_fragment_exit_alpha };
        if (context instanceof IFragmentInterface) {
            ((IFragmentInterface) context).addFragment(BrowserPictureFragment.class.getName(), bundle, anims);
        } else {
            startDetailActivity(context, BrowserPictureFragment.class.getName(), bundle);
        }
    }

    /**
     * Opens a comment's detail, passing both the item and the comment as strings. It shares the
     * fast-click timestamp with open but, unlike open, reports nothing.
     */
    public static void openComment(Context context, int place, FeedItem item, CommentItem comment) {
        if (item == null || comment == null) {
            BLLog.e("invalid item");
            return;
        }
        
        if (isFastClick()) {
            BLLog.e("fast click");
            return;
        }
        
        Bundle bundle = new Bundle();
        bundle.putString("item", item.toString());
        bundle.putString("commentItem", comment.toString());
        if (context instanceof IFragmentInterface) {
            ((IFragmentInterface) context).addFragment(CommentDetailFragment.class.getName(), bundle, true);
        } else {
            startDetailActivity(context, CommentDetailFragment.class.getName(), bundle);
        }
    }

}
