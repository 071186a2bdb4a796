/*
 * Converts one raw feed JSON record into a concrete feed item. The record is parsed into a bean,
 * and the item class and type code are chosen from the bean's native flag, category and template.
 * Each branch fills its class-specific fields, then a shared tail copies id, title, links, images,
 * counts, tags and tracking data onto whichever item was built, and finally the source code. Ad
 * records are also handed to the download helper and checked against installed packages. parseTime
 * turns the bean's date strings into epoch milliseconds for both top-level items and the sub-items
 * of the hot small-video container.
 */
package com.raltarel.feed.manager;

import android.text.TextUtils;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedHotSmallVideoItem;
import com.raltarel.feed.model.GalleyItem;
import com.raltarel.feed.model.H5VideoItem;
import com.raltarel.feed.model.ImageItem;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.model.SmallVideoItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.task.cds.AdApk;
import com.raltarel.feed.task.cds.FeedCdsBean;
import com.raltarel.feed.task.cds.FeedCdsItemBean;
import com.raltarel.feed.task.cds.VideoBean;
import com.raltarel.feed.util.FeedDownloadHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DefaultContentHandler {

    /**
     * dtype is only stored on the item at the end and plays no part in choosing the class.
     * Branches are tested in order and the first match wins: template 123 with category 5 becomes
     * a SmallVideoItem of type 3, while template 123 with category 2 skips that branch and becomes
     * an AdVideoItem of type 4.
     */
    public static ExtFeedItem createItem(int dtype, String jsonStr) {
        FeedCdsBean cdsBean = new FeedCdsBean(jsonStr);
        ExtFeedItem item;
        if (cdsBean.isNative() && cdsBean.getCategory() == 3) {
            item = new VideoItem();
            item.setType(1);
            VideoItem videoItem = (VideoItem) item;
            videoItem.setPlayCount(cdsBean.getPlayCnt());
            videoItem.setVideoUrl(cdsBean.getVideoUrl());
            videoItem.setTotalTime(cdsBean.getVideoDura());
            // The bean's size is scaled by 1024 twice to a byte count and truncated, so 2.5
            // becomes 2621440.
            videoItem.setSize((long) (cdsBean.getVideoSize() * 1024.0 * 1024.0));
            videoItem.setAuther(cdsBean.getAuthor());
        } else if (cdsBean.isNative() && cdsBean.getCategory() == 11) {
            item = new GalleyItem();
            item.setType(2);
            item.setFromId(cdsBean.getFromId());
            ((GalleyItem)item).setGalleryCount(cdsBean.getImgCnt());
        } else if (cdsBean.getTemplate() == 123 && cdsBean.getCategory() != 2) {
            item = new SmallVideoItem();
            item.setType(3);
            SmallVideoItem videoItem = (SmallVideoItem) item;
            videoItem.setPlayCount(cdsBean.getPlayCnt());
            videoItem.setVideoUrl(cdsBean.getVideoUrl());
            videoItem.setTotalTime(cdsBean.getVideoDura());
            videoItem.setSize((long) (cdsBean.getVideoSize() * 1024.0 * 1024.0));
            videoItem.setAuther(cdsBean.getAuthor());
        } else if (cdsBean.getCategory() == 2) {
            // These four templates get the video-capable ad class; since AdVideoItem extends
            // AdItem, the cast to AdItem below works for either.
            if (cdsBean.getTemplate() == 108 || cdsBean.getTemplate() == 119 || cdsBean.getTemplate() == 122
                    || cdsBean.getTemplate() == 123) {
                item = new AdVideoItem();
                AdVideoItem videoItem = (AdVideoItem) item;
                videoItem.setPlayCount(cdsBean.getPlayCnt());
                videoItem.setVideoUrl(cdsBean.getVideoUrl());
                videoItem.setTotalTime(cdsBean.getVideoDura());
                videoItem.setSize((long) (cdsBean.getVideoSize() * 1024.0 * 1024.0));
                videoItem.setAuther(cdsBean.getAuthor());
            } else {
                item = new AdItem();
            }
            item.setType(4);
            // Template 119 always gets a freshly built attachment whose button type is "3" for the
            // download action code and "1" for any other action; other templates reuse the bean's
            // attachment, if any, with the phone number copied onto it.
            if (cdsBean.getTemplate() == 119) {
                AttachItem attachItem = new AttachItem();
                attachItem.setBtnType(cdsBean.getAction() == AdItem.ACTION_TYPE_DOWNLOAD ? "3" : "1");
                ((AdItem)item).setAttachItem(attachItem);
            } else if (cdsBean.getAttachItem() != null) {
                AttachItem attachItem = cdsBean.getAttachItem();
                attachItem.setTel(cdsBean.getTel());
                ((AdItem)item).setAttachItem(attachItem);
            }

            AdItem adItem = (AdItem) item;
            adItem.setActionType(cdsBean.getAction());
            adItem.setDownloadUrl(cdsBean.getDownloadUrl());
            adItem.setDownloadText(cdsBean.getDownloadText());
            adItem.setDownloadBtnTxt(cdsBean.getBtnText());
            adItem.setAppMd5(cdsBean.getDownloadMd5());

            AdApk adApk = cdsBean.getAdApk();
            if (adApk != null) {
                adItem.setAppIcon(adApk.getIcon());
                adItem.setAppName(adApk.getName());
                adItem.setPackageName(adApk.getPkg());
                // Installed state is only checked when the bean carries app details, so otherwise
                // it keeps its default.
                adItem.setInstalled(BLPackageManager.isAppInstalled(MsgApplication.getAppContext(), adItem.getPackageName()));
            }
            // This runs before the shared fields below are set, so at this point the item carries
            // only the ad fields filled above.
            FeedDownloadHelper.getSingleton().initDownloadItem(item.mChannelId, adItem);
        } else {
            if (cdsBean.getTemplate() == 129) {
                item = new FeedHotSmallVideoItem();
                // A container record with no sub-items produces no item at all, so callers must
                // handle a null result.
                List<FeedCdsItemBean> cdsBeans = cdsBean.getItem();
                if (cdsBeans != null && cdsBeans.size() > 0) {
                    ArrayList<SmallVideoItem> videoItems = new ArrayList<SmallVideoItem>();

                    SmallVideoItem videoItem = null;
                    for (int i = 0; i < cdsBeans.size(); i++) {
                        FeedCdsItemBean itemBean = cdsBeans.get(i);
                        videoItem = new SmallVideoItem();

                        videoItem.setType(3);
                        VideoBean video = itemBean.getVideo();
                        // Sub-items without a video source are still added, as small-video items
                        // with only the type set.
                        if (video != null && !TextUtils.isEmpty(video.getSrc())) {
                            videoItem.setPlayCount(video.getPlayCnt());
                            videoItem.setVideoUrl(video.getSrc());
                            videoItem.setTotalTime(video.getDura());

                            videoItem.setSize((long) (cdsBean.getVideoSize() * 1024.0 * 1024.0));
                            videoItem.setAuther(itemBean.getAuthor());
                            videoItem.setID(itemBean.getItemId());
                            videoItem.setTitle(itemBean.getTitle());
                            videoItem.setURL(itemBean.getUrl());
                            videoItem.setDeeplinkUrl(itemBean.getDeeplinkUrl());

                            List<ImageItem> imgs = itemBean.getImgs();
                            if (imgs != null) {
                                for (ImageItem imageItem : imgs) {
                                    videoItem.addPic(imageItem.getUrl());
                                }
                            }
                            // Each sub-item takes the container's template and keeps its own
                            // tracking data, which is why the shared tail skips dc collection for
                            // template 129.
                            videoItem.setTemplate(cdsBean.getTemplate());
                            videoItem.setCommentsCount(itemBean.getComment());
                            videoItem.setFeedDate(parseTime(itemBean.getFeedTime()));
                            videoItem.setTags(itemBean.getTags());
                            videoItem.addDcBean(itemBean.getSubDc());
                            videoItem.mRecInfo = itemBean.getRecinfo();
                            videoItem.mToken = itemBean.getToken();
                        }
                        videoItems.add(videoItem);
                    }
                    if (videoItems.size() > 0) {
                        ((FeedHotSmallVideoItem) item).setFeedHotSmallVideos(videoItems);
                        item.setType(10);
                    }
                } else
                    return null;
            } else {
                if (cdsBean.getCategory() == 33) {
                    // Category 33 gets an H5 video with template 104 and a duration of 180000 ms
                    // plus 0 to 59 whole seconds, that is 180000 to 239000 ms.
                    item = new H5VideoItem();
                    item.setType(9);
                    item.setTemplate(104);
                    ((H5VideoItem)item).setTotalTime(180 * 1000 + new Random().nextInt(60) * 1000);
                } else if (cdsBean.getCategory() == 21) {
                    item = new NewsItem();
                    item.setType(5);
                } else {
                    // Without a category match the URL prefix decides: one hard-coded prefix maps
                    // to news type 5, a second to an H5 video lasting 120000 to 179000 ms, and
                    // anything else, including a null URL, to plain news type 0.
                    if (cdsBean.getUrl() != null && cdsBean.getUrl().startsWith("https://www.zhimawenda.com")) {
                        item = new NewsItem();
                        item.setType(5);
                    } else {
                        if (cdsBean.getUrl() != null && cdsBean.getUrl().startsWith("https://xw.qq.com")) {
                            item = new H5VideoItem();
                            item.setType(9);
                            item.setTemplate(104);
                            ((H5VideoItem)item).setTotalTime(120 * 1000 + new Random().nextInt(60) * 1000);
                        } else {
                            item = new NewsItem();
                            item.setType(0);
                        }
                    }
                }
            }
        }
        item.setID(cdsBean.getId());
        item.setTitle(cdsBean.getTitle());
        item.setURL(cdsBean.getUrl());
        item.setDeeplinkUrl(cdsBean.getDeeplinkUrl());
        // Images are only read when the bean reports a positive image count.
        if (cdsBean.getImgSize() > 0) {
            List<ImageItem> imgs = cdsBean.getImgs();
            for (ImageItem imageItem : imgs) {
                item.addPic(imageItem.getUrl());
            }
        }
        // Only fills the template when no branch has set one, so the 104 forced on H5 video items
        // survives.
        if (item.getTemplate() == 0)
            item.setTemplate(cdsBean.getTemplate());
        item.setCommentsCount(cdsBean.getComment());
        item.setDislike(cdsBean.getNewDislike());
        item.setFeedDate(parseTime(cdsBean.getFeedTime()));
        item.setTags(cdsBean.getTags());
        item.mRecInfo = cdsBean.getRecinfo();
        item.mToken = cdsBean.getToken();

        // For template 129 the dc beans were already attached per sub-item, so the container
        // collects none.
        if (cdsBean.getTemplate() != 129) {
            item.addDcBean(cdsBean.getDc());
            // also collect the dc beans of the sub items
            if (!BLUtils.isEmpty(cdsBean.getItem())) {
                for (FeedCdsItemBean itemBean : cdsBean.getItem()) {
                    item.addDcBean(itemBean.getSubDc());
                }
            }
        }
        item.setDType(dtype);
        return item;
    }

    /**
     * Parses a string in the pattern yyyy-MM-dd HH:mm:ss, in the default time zone, into epoch
     * milliseconds; null, empty or unparseable input gives 0.
     */
    public static long parseTime(String strDate) {
        if (strDate == null || strDate.length() == 0)
            return 0;

        // A new formatter per call avoids sharing SimpleDateFormat state, which is not
        // thread-safe, and the English locale keeps parsing independent of the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
        try {
            return sdf.parse(strDate).getTime();
        } catch (ParseException e) {
            BLLog.e(e);
        }
        return 0;
    }
}
