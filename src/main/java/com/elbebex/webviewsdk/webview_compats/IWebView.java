package com.elbebex.webviewsdk.webview_compats;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Map;

/**
 * A browser engine's web view, as the browser uses it. The platform WebView stands behind it
 * through SystemWebViewAdapter.
 */
public interface IWebView {

    abstract class HitTestResult {
        public abstract String getExtra();

        public abstract int getType();
    }

    interface FindListener {
        void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
    }

    interface PictureListener {
        void onNewPicture(IWebView view, Picture picture);
    }

    void addJavascriptInterface(Object object, String name);
    boolean canGoBack();
    boolean canGoBackOrForward(int i);
    boolean canGoForward();
    boolean canZoomIn();
    boolean canZoomOut();
    Picture capturePicture();
    void clearCache(boolean b);
    void clearFormData();
    void clearHistory();
    void clearMatches();
    void clearSslPreferences();
    void clearView();
    void clearWebViewDatabase();
    void computeScroll();
    IWebBackForwardList copyBackForwardList();
    PrintDocumentAdapter createPrintDocumentAdapter();
    PrintDocumentAdapter createPrintDocumentAdapter(String documentName);
    void debugDump();
    void destroy();
    boolean dispatchKeyEvent(KeyEvent keyEvent);
    void documentHasImages(Message message);
    void dumpViewHierarchyWithProperties(BufferedWriter bufferedWriter, int i);
    void emulateShiftHeld();
    void evaluateJavascript(String script, IValueCallback<String> iValueCallback);
    int findAll(String s);
    void findAllAsync(String s);
    View findFocus();
    View findHierarchyView(String className, int hashCode);
    void findNext(boolean b);
    void flingScroll(int vx, int vy);
    void freeMemory();
    CharSequence getAccessibilityClassName();
    AccessibilityNodeProvider getAccessibilityNodeProvider();
    SslCertificate getCertificate();
    int getContentHeight();
    int getContentWidth();
    ICookieManager getCookieManager();
    View getCurrentWebView();
    IWebResourceResponse getEmptyWebResourceResource();
    Bitmap getFavicon();
    Handler getHandler();
    HitTestResult getHitTestResult();
    String[] getHttpAuthUsernamePassword(String s, String s1);
    String getOriginalUrl();
    int getProgress();
    float getScale();
    IWebSettings getSettings();
    String getTitle();
    String getTouchIconUrl();
    String getUrl();
    int getVisibleTitleHeight();
    IWebStorage getWebStorage();
    View getZoomControls();
    void goBack();
    void goBackOrForward(int i);
    void goForward();
    void invokeZoomPicker();
    boolean isPaused();
    boolean isPrivateBrowsingEnabled();
    void loadData(String s, String s1, String s2);
    void loadDataWithBaseURL(String s, String s1, String s2, String s3, String s4);
    void loadUrl(String s);
    void loadUrl(String s, Map<String, String> map);
    void onActivityResult(int i, int i1, Intent intent);
    void onChildViewAdded(View view, View view1);
    void onChildViewRemoved(View view, View view1);
    InputConnection onCreateInputConnection(EditorInfo outAttrs);
    void onCreateWindow(Message resultMsg);
    boolean onDragEvent(DragEvent event);
    void onFinishTemporaryDetach();
    boolean onGenericMotionEvent(MotionEvent event);
    void onGlobalFocusChanged(View oldFocus, View newFocus);
    boolean onHoverEvent(MotionEvent event);
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
    void onPause();
    void onProvideVirtualStructure(ViewStructure virtualStructure);
    void onResume();
    void onStartTemporaryDetach();
    boolean onTouchEvent(MotionEvent event);
    boolean onTrackballEvent(MotionEvent event);
    void onWindowFocusChanged(boolean hasWindowFocus);
    boolean overlayHorizontalScrollbar();
    boolean overlayVerticalScrollbar();
    boolean pageDown(boolean bottom);
    boolean pageUp(boolean top);
    void pauseTimers();
    boolean performLongClick();
    void postUrl(String url, byte[] postData);
    void refreshPlugins(boolean reloadOpenPages);
    void reload();
    void removeJavascriptInterface(String name);
    boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate);
    boolean requestFocus(int direction, Rect previouslyFocusedRect);
    void requestFocusNodeHref(Message hrefMsg);
    void requestImageRef(Message msg);
    boolean restorePicture(Bundle b, File src);
    IWebBackForwardList restoreState(Bundle inState);
    void resumeTimers();
    void savePassword(String host, String username, String password);
    boolean savePicture(Bundle b, File dest);
    IWebBackForwardList saveState(Bundle outState);
    void saveWebArchive(String filename);
    void saveWebArchive(String basename, boolean autoname, IValueCallback<String> callback);
    void setBackgroundColor(int color);
    void setCertificate(SslCertificate certificate);
    void setDownloadListener(IDownloadListener listener);
    void setFindListener(FindListener listener);
    void setHorizontalScrollbarOverlay(boolean overlay);
    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);
    void setInitialScale(int scaleInPercent);
    void setLayerType(int layerType, Paint paint);
    void setLayoutParams(ViewGroup.LayoutParams params);
    void setMapTrackballToArrowKeys(boolean setMap);
    void setNetworkAvailable(boolean networkUp);
    void setOverScrollMode(int mode);
    void setPictureListener(PictureListener listener);
    void setScrollBarStyle(int style);
    void setVerticalScrollbarOverlay(boolean overlay);
    void setWebChromeClient(IWebChromeClient client);
    void setWebContentsDebuggingEnabled(boolean enabled);
    void setWebViewClient(IWebViewClient client);
    boolean shouldDelayChildPressedState();
    boolean showFindDialog(String text, boolean showIme);
    void stopLoading();
    void zoomBy(float zoomFactor);
    boolean zoomIn();
    boolean zoomOut();
}
