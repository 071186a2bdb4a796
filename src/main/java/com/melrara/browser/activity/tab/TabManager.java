/*
 * Keeps the browser's tabs as one ordered list of TabPage objects, with currentIndex pointing at
 * the shown tab or -1 when there is none; one instance is shared through getInstance. Creating,
 * selecting and closing tabs update that index, and selecting a tab with no web view rebuilds it
 * from its saved state. Static helpers read per-tab state files under a cache directory, each
 * consumed once by loadTabState, and turn views into JPEG thumbnails. Tab creation is capped at 16
 * and posts switch or background-tab events.
 */
package com.melrara.browser.activity.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.melrara.api.utils.FileUtils;
import com.melrara.api.utils.SpUtils;
import com.melrara.browser.R;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.webcore.MixedWebView;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TabManager {

    public enum HomeState {
        DEFAULT,
        VIDEO
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile TabManager instance = null;

    public Context context;

    /**
     * -1 means no current tab; getCurrentTab returns null for it.
     */
    public int currentIndex = -1;

    // maximum tabs count supported
    private static final int maxTabCount = 16;

    public List<TabPage> tabs = new ArrayList<>();

    /**
     * Used as a directory: each tab's saved state is a file inside it named by the tab index.
     */
    public static final File cacheFile = FileUtils.getFile(FileUtils.getCacheDir(), "tab_history_cache_file");

    public HomeState homeState = HomeState.DEFAULT;

    private TabManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the directory or the file is missing or when reading fails, with the
     * exception logged. For example, loadTabState(3) reads the file "3" in the cache directory,
     * and a second call for 3 returns null because that file has been deleted.
     */
    public static Bundle loadTabState(int index) {
        try {
            if (!cacheFile.exists())
                return null;

            File file = FileUtils.getFile(cacheFile, String.valueOf(index));
            if (file.exists()) {
                byte[] bytes = FileUtils.readBytes(file);
                // Deleted right after reading, so a saved state is consumed once even if parsing
                // below fails.
                FileUtils.delete(file);

                Parcel parcel = Parcel.obtain();
                try {
                    parcel.unmarshall(bytes, 0, bytes.length);
                    // Rewinds after unmarshall, since reading starts from the parcel's current
                    // data position.
                    parcel.setDataPosition(0);
                    return (Bundle) parcel.readParcelable(Bundle.class.getClassLoader());
                } finally {
                    parcel.recycle();
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return null;
    }

    /**
     * The context passed by the first call is kept for the whole process; contexts from later
     * calls are not used.
     */
    public static TabManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TabManager.class) {
                if (instance == null) {
                    instance = new TabManager(context);
                }
            }
        }

        return instance;
    }

    public static byte[] captureThumbnail(View view) {
        Bitmap thumbnail = createThumbnail(view);
        if (thumbnail != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                // JPEG at quality 60; a compress failure returns null, the same as an unmeasured
                // view.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 60, os);
                return os.toByteArray();
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    private static Bitmap createThumbnail(View view) {
        if (view == null)
            return null;

        // A view with no measured size has nothing to draw, so no thumbnail is made.
        if (view.getWidth() == 0 || view.getHeight() == 0)
            return null;

        Bitmap bitmap = null;
        try {
            // RGB_565 uses 2 bytes per pixel and drops alpha. The full-size bitmap is recycled in
            // finally after the half-scale copy is made, so a 1080x1920 view yields a 540x960
            // thumbnail.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            Matrix matrix = new Matrix();
            // scale the screenshot down by half
            matrix.setScale(0.5f, 0.5f);
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return scaled;
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return null;
    }

    public static void clearHistoryCache() {
        // Removes the state directory and the stored index, count and title keys together.
        FileUtils.delete(cacheFile);
        SpUtils.remove("tab_index");
        SpUtils.remove("tab_count");
        SpUtils.remove("tab_title");
    }

    public final TabPage getCurrentTab() {
        return currentIndex >= 0 && currentIndex < tabs.size() ? tabs.get(currentIndex) : null;
    }

    /**
     * Create a new tab for the given url and make it current.
     */
    public final synchronized TabPage createTab(String url) {
        if (getTabCount() >= maxTabCount) {
            ToastUtils.show(context, R.string.msg_tab_max_window_limit);
            return null;
        }

        // The new tab goes right after the current one and becomes current: with [A, B, C] and
        // current 1, the result is [A, B, N, C] with current 2, and from an empty list -1 becomes
        // 0.
        currentIndex++;
        TabPage page = new TabPage(context, url);
        tabs.add(currentIndex == -1 ? 0 : currentIndex, page);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_TAB_SWITCH, null, null, null);
        return page;
    }

    /**
     * Create a new tab right after the current one, marked as not home.
     */
    public final synchronized TabPage createTabAfterCurrent(String url) {
        if (getTabCount() >= maxTabCount) {
            ToastUtils.show(context, R.string.msg_tab_max_window_limit);
            return null;
        }

        // Unlike createTab, currentIndex is unchanged: with [A, B] and current 0 the result is [A,
        // N, B], still showing A.
        TabPage page = new TabPage(context, url);
        page.notHome = true;

        tabs.add(currentIndex + 1, page);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_ADD_BACKGROUND_TAB, null, null, null);

        return page;
    }

    public final boolean isCurrentView(MixedWebView webView) {
        try {
            if (getCurrentTab() != null) {
            	// Compares by reference, so only the current tab's exact web view object matches.
            	return getCurrentTab().webView == webView;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logException(e);
        }
        return false;
    }

    public final int getTabCount() {
        return tabs.size();
    }

    /**
     * A tab without a web view is rebuilt from the state it was restored with.
     */
    public final void selectTab(int index) {
        if (tabs.size() > index) {
            currentIndex = index;
            TabPage page = getCurrentTab();
            if (page != null) {
                // Web views are built lazily: a tab that holds only a saved Bundle gets its view
                // when it is first selected.
                if (page.webView == null) {
                    Bundle bundle = page.savedState;
                    page.restoreState(bundle);
                }
            }
        }
    }

    /**
     * Close a tab by index and select a tab to render.
     */
    public final void closeTab(int index) {
        if (tabs.size() > index) {
            tabs.get(index).destroy();
            tabs.remove(index);

            // Closing a tab at or before the current one moves the index back one, clamped at 0.
            // With current 2, closing 1 gives 1 (the same tab) and closing 3 keeps 2; closing the
            // current tab 0 selects the tab that moves into 0.
            int valid = currentIndex;
            if (index <= valid) {
                valid = valid <= 0 ? 0 : valid - 1;
            }

            // selectTab also rebuilds that tab's web view if it has none; when the list is now
            // empty it does nothing, and the index is reset below.
            selectTab(valid);
        }

        if (tabs.size() == 0) {
            // no tabs left: reset the selection
            currentIndex = -1;
        }
    }

    public final boolean isTabLimitReached() {
        return getTabCount() >= maxTabCount;
    }

    public final void closeCurrentTab() {
        if (currentIndex >= 0) {
            closeTab(currentIndex);
        }
    }

    public final void removeAllTabs() {
        if (tabs != null) {
            // Every page is destroyed before the list is emptied and the index reset to -1.
            for (TabPage page : tabs) {
                page.destroy();
            }
            tabs.removeAll(tabs);
        }
        currentIndex = -1;
    }

    public final void resumeAndApplySettings() {
        // Resumes the web views that exist and applies settings to every page, including pages
        // whose view is not built yet.
        if (tabs != null && tabs.size() > 0) {
            for (TabPage page : tabs) {
                if (page != null) {
                    if (page.webView != null) {
                        page.webView.resume();
                    }
                    page.applySettings();
                }
            }
        }
    }

    public final void resumeAll() {
        // Only pages that have a web view get their user agent refreshed.
        for (TabPage page : tabs) {
            if (page != null && page.webView != null) {
                page.updateUserAgent();
            }
        }
    }
}
