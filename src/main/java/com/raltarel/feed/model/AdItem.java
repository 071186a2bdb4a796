/*
 * Holds an ad feed entry's click action, attachment, images and app-download details, plus a link
 * to the live download record that supplies status and progress. The string constructor reads the
 * same JSON keys that toJSON writes, so an item can be stored and rebuilt. The installed flag and
 * the download record are not written, and must be set again after rebuilding.
 * DefaultContentHandler fills the fields through setters instead of this constructor.
 */
package com.raltarel.feed.model;

import android.text.TextUtils;

import com.raltarel.core.BLLog;
import com.raltarel.core.BLMessageDigest;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.download.BLDownloadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdItem extends ExtFeedItem {
    /**
     * Action codes compared against the bean's action; the handler treats 202 as the download
     * action when choosing the attachment button type.
     */
    public static final int ACTION_TYPE_REDIRECT = 201;
    public static final int ACTION_TYPE_DOWNLOAD = 202;
    private List<ImageItem> imgs;
    private int actionType;
    private AttachItem attachItem;
    private String downloadUrl;
    private String downloadText;
    private String downloadBtnTxt;
    private String appMd5;

    private String appName;
    private String appIcon;
    private String packageName;
    private boolean installed;

    /**
     * Set from outside; every download getter below reads through it and returns -1, or null for
     * the path, while it is unset.
     */
    private BLDownloadManager.DownloadItem downloadItem;

    /**
     * Empty constructor used by the handler, which fills every field through setters.
     */
    public AdItem() {
    }

    /**
     * Superclass parsing runs first, then the same string is parsed again for the ad keys. Missing
     * keys read as 0 or empty strings, and a malformed string is logged and leaves the ad fields
     * at their defaults.
     */
    public AdItem(String jsonStr){
        super(jsonStr);
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray jsonArr = jsonObj.optJSONArray("imgs");
                if (jsonArr != null && jsonArr.length() > 0) {
                    int size = jsonArr.length();
                    imgs = new ArrayList<ImageItem>();
                    for (int i = 0; i < size; i++) {
                        // optString on an array element that is an object returns its JSON text,
                        // which matches the objects toJSON writes for each image.
                        ImageItem item = new ImageItem(jsonArr.optString(i));
                        imgs.add(item);
                    }
                }
                actionType = jsonObj.optInt("actionType");
                // The attachment is written as a nested object and read back here as its JSON
                // text; an absent key gives an empty string and no attachment.
                String strAttach = jsonObj.optString("attach");
                if (!TextUtils.isEmpty(strAttach)) {
                    this.attachItem = new AttachItem(strAttach);
                }
                downloadUrl = jsonObj.optString("downloadUrl");
                packageName = jsonObj.optString("pkg");
                appName = jsonObj.optString("name");
                appIcon = jsonObj.optString("icon");
                appMd5 = jsonObj.optString("md5");
                downloadText = jsonObj.optString("downloadText");
                downloadBtnTxt = jsonObj.optString("downloadBtnText");
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
    }

    public List<ImageItem> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageItem> imgs) {
        this.imgs = imgs;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public AttachItem getAttachItem() {
        return attachItem;
    }

    public void setAttachItem(AttachItem attachItem) {
        this.attachItem = attachItem;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
    }

    public String getDownloadBtnTxt() {
        return downloadBtnTxt;
    }

    public void setDownloadBtnTxt(String downloadBtnTxt) {
        this.downloadBtnTxt = downloadBtnTxt;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    /**
     * Builds the apk file name from the stored md5 when present, otherwise from an md5 of the
     * download URL; an md5 of "abc" gives "abc.apk".
     */
    public String getDownloadName() {
        String name = appMd5;
        if(TextUtils.isEmpty(name)){
            name = BLMessageDigest.md5(this.downloadUrl);
        }
        return name + ".apk";
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public BLDownloadManager.DownloadItem getDownloadItem() {
        return downloadItem;
    }

    public void setDownloadItem(BLDownloadManager.DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
    }

    /**
     * Status comes straight from the download record; -1 means no record is attached yet.
     */
    public int getDownloadStatus() {
        return downloadItem != null ? downloadItem.mStatus : -1;
    }

    public long getDownloadId() {
        return downloadItem != null ? downloadItem.mDownloadId : -1;
    }

    public String getDownloadPath(){
        return downloadItem != null ? downloadItem.mLocalUri : null;
    }

    public long getCurrentSize() {
        return downloadItem != null ? downloadItem.mCurrentSize : -1;
    }

    public long getTotalSize() {
        return downloadItem != null ? downloadItem.mTotalSize : -1;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObj = super.toJSON();
        try {
            // Images and attachment are skipped when absent; every string field is written, routed
            // through BLStringUtil.nonNull first.
            if (!BLUtils.isEmpty(imgs)) {

                JSONArray jsonArr = new JSONArray();
                for (ImageItem item : imgs) {
                    jsonArr.put(item.toJSON());
                }
                jsonObj.put("imgs", jsonArr);
            }
            jsonObj.put("actionType", actionType);
            if (this.attachItem != null) {
                jsonObj.put("attach", this.attachItem.toJSON());
            }
            jsonObj.put("downloadUrl", BLStringUtil.nonNull(downloadUrl));
            jsonObj.put("pkg", BLStringUtil.nonNull(packageName));
            jsonObj.put("name", BLStringUtil.nonNull(appName));
            jsonObj.put("icon", BLStringUtil.nonNull(appIcon));
            jsonObj.put("md5", BLStringUtil.nonNull(appMd5));
            jsonObj.put("downloadText", BLStringUtil.nonNull(downloadText));
            jsonObj.put("downloadBtnText", BLStringUtil.nonNull(downloadBtnTxt));
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return jsonObj;
    }
}
