/*
 * Adds a shortcut to the saved recommend list after checking input, duplicates and capacity, and
 * maps each result code to a toast message. addRecommendItem returns the code, and
 * showRecommendAddResult takes that code and shows the matching message. The full and success
 * cases also report a stats event. A successful insert posts a speed-dial change event so
 * listeners can refresh.
 */
package com.melrara.browser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melrara.browser.R;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.RecommendDao;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.framework.util.ToastUtils;

import java.util.List;

/**
 * recommend tools
 */
public final class RecommendUtils {

    /**
     * @return -3: input url field is empty<br>
     * -2: input title field is empty<br>
     * -1: recommend is full<br>
     * 0: url is existed<br>
     * 1: add success
     */
    public static int addRecommendItem(RecommendItem recommendItem) {
        if (TextUtils.isEmpty(recommendItem.getUrl())) {
            return -3;
        }
        if (TextUtils.isEmpty(recommendItem.getTitle())) {
            return -2;
        }
        // Stored items are loaded once and used both for the duplicate URL check and for borrowing
        // an icon.
        List<RecommendItem> list = RecommendDao.getInstance().findAll();
        int result;
        for (int i = 0; i < list.size(); i++) {
            RecommendItem item = list.get(i);
            if (item == null) {
                continue;
            }
            // The URL match is exact and case-sensitive, and duplicates are checked before the
            // size limit, so an existing URL returns 0 even when the list is full.
            if (item.getUrl().equals(recommendItem.getUrl())) {
                return 0;
            }
        }
        // The list holds at most 45 items; with 45 stored, a new URL returns -1.
        if (list.size() >= 45) {
            return -1;
        }
        // A copy is stored, so the icon borrowing below never changes the caller's item.
        RecommendItem item = new RecommendItem();
        item.setTitle(recommendItem.getTitle());
        item.setUrl(recommendItem.getUrl());
        item.setColor(recommendItem.getColor());
        item.setIcon(recommendItem.getIcon());
        item.setIconBytes(recommendItem.getIconBytes());
        item.setCanDelete(recommendItem.getCanDelete());
        // With no icon, no icon bytes and color -1, styling is copied from stored items with the
        // same base domain. The loop does not stop at a match, so the last match wins, and URLs
        // that cannot be parsed are skipped through the caught exception.
        if (item.getIcon() == null && item.getColor() == -1 && item.getIconBytes() == null) {
            for (int i = 0; i < list.size(); i++) {
                RecommendItem recommendItemTemp = list.get(i);
                try {
                    final String srcUrl = recommendItemTemp.getUrl();
                    final String dstUrl = item.getUrl();
                    if (UrlUtils.isSameDomain(srcUrl, dstUrl)) {
                        item.setColor(recommendItemTemp.getColor());
                        item.setIcon(recommendItemTemp.getIcon());
                        item.setIconBytes(recommendItemTemp.getIconBytes());
                    }
                } catch (Exception ignored) {
                }
            }

        }
        result = RecommendDao.getInstance().insert(item);
        // The insert result is returned unchanged; only 1 triggers the change event.
        if (result == 1) {
            EventPoster.postEvent(EventConstants.EVT_HOME_SPEEDDIAL_CHANGED, null, null, null);
        }
        return result;
    }

    public static void showRecommendAddResult(Context context, int result) {
        // Codes outside -3..1 show nothing.
        switch (result) {
            case -3:
                ToastUtils.show(context, R.string.favorite_history_favorite_edit_url_input_tip);
                break;
            case -2:
                ToastUtils.show(context, R.string.favorite_history_favorite_edit_title_intput_tip);
                break;
            case -1:
                StatsReporter.report("lsbr_addshotcut_full");
                ToastUtils.show(context, R.string.recommend_addfaile_full);
                break;
            case 0:
                ToastUtils.show(context, R.string.recommend_addfaile_existed);
                break;
            case 1:
                StatsReporter.report("lsbr_addshotcut_success");
                ToastUtils.show(context, R.string.recommend_add_success);
                break;

        }
    }

    public interface RecommendCallback {
        void onResult(int type, int result, Object extendData);
    }
}
