/*
 * Connects one MixedWebView's chrome callbacks to the browser's tabs, dialogs and event bus.
 * Several callbacks only defer to the superclass. Progress, title and favicon events are posted
 * only when this view is the tab manager's current one, and history records are queued on the
 * TaskExecutor unless the view is incognito. Fullscreen video uses the customView,
 * fullscreenContainer and customViewCallback fields: onShowCustomView fills them and
 * onHideCustomView clears them. The customDialog field keeps geolocation prompts to one at a time,
 * and file pickers are handed to FileChooser.
 */
package com.melrara.browser.webcore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elbebex.webviewsdk.webview_compats.IConsoleMessage;
import com.elbebex.webviewsdk.webview_compats.IGeolocationPermissions;
import com.elbebex.webviewsdk.webview_compats.IJsPromptResult;
import com.elbebex.webviewsdk.webview_compats.IJsResult;
import com.elbebex.webviewsdk.webview_compats.IValueCallback;
import com.elbebex.webviewsdk.webview_compats.IWebChromeClient;
import com.elbebex.webviewsdk.webview_compats.IWebView;
import com.melrara.api.AppContextHolder;
import com.melrara.api.task.TaskExecutor;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.activity.tab.TabPage;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.FileChooser;
import com.melrara.browser.utils.PermissionHelper;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.framework.util.LogUtil;
import com.melrara.permission.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public final  class BrowserChromeClient extends IWebChromeClient {

    /**
     * Host activity taken from the web view's context. It is used to find root_layout, change
     * orientation and window flags, and open file pickers.
     */
    private Activity activity;
    /**
     * Black layer that fills root_layout and hosts the page's fullscreen view. Its colour is read
     * from the application context, not the context passed in.
     */
    final class FullscreenContainer extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(ContextCompat.getColor(AppContextHolder.getInstance().appContext, android.R.color.black));
        }
    }
    /**
     * The view this client serves. onProgressChanged, onReceivedIcon and onReceivedTitle compare
     * it with the tab manager's current view before posting UI events.
     */
    private MixedWebView mixedWebView;
    /**
     * Open geolocation dialog, or null. While it is non-null, new location prompts return at once
     * without answering their callback.
     */
    private CustomDialog customDialog;
    /**
     * Non-null only while a fullscreen view is attached. It is assigned last in onShowCustomView,
     * so an exception during setup leaves it null and onHideCustomView then does nothing.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    /**
     * Callback saved from the accepted onShowCustomView call and told when onHideCustomView
     * removes the view.
     */
    private CustomViewCallback customViewCallback;
    private TabManager tabManager;

    /**
     * The web view's context must be an Activity, because the cast below throws otherwise.
     */
    public BrowserChromeClient(MixedWebView webView) {
        this.mixedWebView = webView;
        activity = (Activity) mixedWebView.getContext();
        tabManager = TabManager.getInstance(activity);
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public final void onCloseWindow(IWebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public final boolean onConsoleMessage(IConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Trace of the cases: dialog with the new-windows setting off returns true and creates no tab;
     * a user gesture or the setting on creates a tab; otherwise false is returned. Returning true
     * claims the request even when no tab ends up receiving it.
     */
    @Override
    public final boolean onCreateWindow(IWebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        UserSettings settings = BrowserApp.getInstance().settings;
        if (dialog && !settings.isNewWindows()) return true;
        if (userGesture || settings.isNewWindows()) {
            // The new tab is tagged "window_tag", and its inner web view is given resultMsg so
            // that it becomes the popup's target. If the tab or its web view is null, resultMsg is
            // never used, but true is still returned.
            final TabPage tabPage = TabManager.getInstance(mixedWebView.getContext()).createTab("window_tag");
            if (tabPage != null && tabPage.webView != null) {
                tabPage.webView.webView.onCreateWindow(resultMsg);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final IGeolocationPermissions.Callback callback) {
        if (customDialog != null) {
            return;
        }

        // If fine location is already granted, the origin is allowed immediately without a dialog.
        // Otherwise the user is asked first.
        if (!PermissionManager.getInstance().hasPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
        })) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mixedWebView.getContext());
            // Long origins are cut for display. For example, a 60-character origin shows its first
            // 50 characters followed by "...".
            String host = origin.length() > 50 ? origin.subSequence(0, 50) + "..." : origin;
            customDialog = builder.setTitle(ResourceUtils.getResources().getString(R.string.web_permission_gps_location_title))
                    .setMessage(host + ResourceUtils.getResources().getString(R.string.web_permission_gps_location_message))
                    .setConfirmButton(R.string.web_permission_action_allow, new CustomDialog.OnDialogConfirmClickListener() {
                        @Override
                        public final void confirm(CustomDialog dialog) {
                            // Allow starts the system runtime permission request, and the page's
                            // callback gets its answer from the grant result. Every branch passes
                            // true as the third argument.
                            PermissionHelper.requestPermission((Activity) mixedWebView.getContext(), new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            }, new PermissionHelper.PermissionCallback() {
                                @Override
                                public final void onGranted() {
                                    callback.invoke(origin, true, true);
                                }

                                @Override
                                public final void onDenied() {
                                    callback.invoke(origin, false, true);
                                }
                            });
                            // The dialog closes as soon as the request starts, not when it is
                            // answered. Clearing the field allows the next prompt.
                            dialog.dismiss();
                            customDialog = null;
                        }
                    }).setCancleButton(R.string.web_permission_action_dont_allow, new CustomDialog.OnDialogCancleClickListener() {
                        @Override
                        public final void cancle(CustomDialog dialog) {
                            callback.invoke(origin, false, true);
                            dialog.dismiss();
                            customDialog = null;
                        }
                    }).setOnDialogDismissListener(new CustomDialog.OnDialogDismissListener() {
                        @Override
                        public final void onDismiss(CustomDialog dialog) {
                            // Covers dismissals that come from neither button, so customDialog
                            // cannot stay set and block later prompts.
                            customDialog = null;
                        }
                    }).setGravity(Gravity.CENTER).create();
            customDialog.show();
        } else {
            callback.invoke(origin, true, true);
        }
    }

    @Override
    public final void onHideCustomView() {
        // Reverses onShowCustomView. It detaches the container, clears both fields, forces
        // portrait, drops the fullscreen flag and only then notifies the callback. Any exception
        // is logged, not thrown.
        try {
            if (customView == null) {
                return;
            }
            ((ViewGroup) activity.findViewById(R.id.root_layout)).removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            customViewCallback.onCustomViewHidden();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public final boolean onJsAlert(IWebView view, String url, String message, IJsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final boolean onJsBeforeUnload(IWebView view, String url, String message, IJsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public final boolean onJsConfirm(IWebView view, String url, String message, IJsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public final boolean onJsPrompt(IWebView view, String url, String message, String defaultValue, IJsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * The page's progress value travels as the third event argument. Events from background tabs
     * are not posted.
     */
    @Override
    public final void onProgressChanged(IWebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (tabManager.isCurrentView(mixedWebView)) {
            EventPoster.postEvent(EventConstants.EVT_PAGE_PROGRESS_CHANGED, null, newProgress, null);
        }
    }

    @Override
    public final void onReceivedIcon(IWebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        // The home page is recognised by its title "home.html" or its asset URL. For that page,
        // and for a null icon, no favicon event is posted and no history is written.
        if (icon == null ||
                "home.html".equals(view.getTitle()) ||
                "file:///android_asset/page/home.html".equals(view.getUrl())) return;

        if (tabManager.isCurrentView(mixedWebView)) {
            EventPoster.postEvent(EventConstants.EVT_PAGE_RECEIVED_FAVICON, null, icon, null);
        }

        // Incognito views write no history. The icon is compressed to PNG at quality 100 into
        // bytes, and the HistoryTask gets the URL, title and those bytes on the TaskExecutor.
        if (!mixedWebView.incognitoMode) {
            TaskExecutor executor = TaskExecutor.getInstance();
            String url = view.getUrl();
            String title = view.getTitle();
            byte[] iconBytes = null;
            // A recycled bitmap is skipped, because compressing one fails. iconBytes then stays
            // null and the history task still runs.
            if (icon != null && !icon.isRecycled()) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                iconBytes = stream.toByteArray();
            }
            executor.execute(new HistoryTask(url, title, iconBytes, true));
        }
    }


    /**
     * Uses the same home-page filter plus an empty-title check. History is written with null icon
     * bytes, and the title for history is read back from the view.
     */
    @Override
    public final void onReceivedTitle(IWebView view, String title) {
        super.onReceivedTitle(view, title);
        //判断是否为home.html，并且判断url是否为首页
        if ("home.html".equals(title) ||
                "file:///android_asset/page/home.html".equals(view.getUrl()) || TextUtils.isEmpty(title)) return;

        if (tabManager.isCurrentView(mixedWebView)) {
            EventPoster.postEvent(EventConstants.EVT_PAGE_RECEIVED_TITLE, title, null, null);
        }

        if (!mixedWebView.incognitoMode) {
            TaskExecutor.getInstance().execute(new HistoryTask(view.getUrl(), view.getTitle(), null, true));
        }
    }


    /**
     * Only one fullscreen view is allowed. A second request is refused by calling its own
     * callback's onCustomViewHidden through reflection, and the existing view is left in place.
     */
    @Override
    public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        try {
            if (customView != null) {
                try {
                    Method method = customViewCallback.getClass().getMethod("onCustomViewHidden");
                    method.invoke(customViewCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            this.customViewCallback = customViewCallback;

            // The view is wrapped in a match_parent FullscreenContainer on root_layout. The
            // activity is then switched to landscape and fullscreen, undone later by
            // onHideCustomView.
            ViewGroup rootView = ((ViewGroup) activity.findViewById(R.id.root_layout));
            fullscreenContainer = new FullscreenContainer(mixedWebView.getContext());
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fullscreenContainer.addView(view, p);
            rootView.addView(fullscreenContainer, p);
            customView = view;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public final boolean onShowFileChooser(IWebView webView, IValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        try {
            String acceptType = "*/*";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    acceptType = acceptTypes[0];
                }
            }
            FileChooser.openFileChooser(activity, filePathCallback, acceptType, fileChooserParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Path for a single Uri. The superclass runs first, then FileChooser is called with null
     * params.
     */
    @Override
    public final void openFileChooser(IValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        super.openFileChooser(filePathCallback, acceptType, capture);
        try {
            FileChooser.openFileChooser(activity, filePathCallback, acceptType, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
