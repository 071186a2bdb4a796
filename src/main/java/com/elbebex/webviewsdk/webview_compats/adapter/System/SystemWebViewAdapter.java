/*
 * Adapts the platform android.webkit.WebView to the IWebView interface, so callers can drive it
 * without touching the platform type. Most methods pass the call straight to the one wrapped view
 * and return its result unchanged. Where the interface uses its own types, listeners and callbacks
 * are wrapped in System* adapters on the way in, and back-forward lists and hit-test results are
 * wrapped on the way out, with null passed through as null in both directions. The settings,
 * cookie manager and web storage wrappers are built on first request and then reused. Clients
 * installed through setWebViewClient and setWebChromeClient are given this adapter, so their
 * callbacks see the IWebView instead of the platform view.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Build;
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
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.elbebex.webviewsdk.webview_compats.ICookieManager;
import com.elbebex.webviewsdk.webview_compats.IDownloadListener;
import com.elbebex.webviewsdk.webview_compats.IValueCallback;
import com.elbebex.webviewsdk.webview_compats.IWebBackForwardList;
import com.elbebex.webviewsdk.webview_compats.IWebChromeClient;
import com.elbebex.webviewsdk.webview_compats.IWebResourceResponse;
import com.elbebex.webviewsdk.webview_compats.IWebSettings;
import com.elbebex.webviewsdk.webview_compats.IWebStorage;
import com.elbebex.webviewsdk.webview_compats.IWebView;
import com.elbebex.webviewsdk.webview_compats.IWebViewClient;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

/**
 * Holds no page state of its own apart from the cached wrappers below, so two adapters around the
 * same WebView act on the same view.
 */
public class SystemWebViewAdapter implements IWebView {
	/**
	 * Every forwarding method dereferences this without a check, so it must be non-null; the
	 * constructor stores whatever it is given.
	 */
	private WebView mWebView;
	private IWebViewClient mIWebViewClient;
	/**
	 * Filled by getSettings on first use; while the platform returns null it stays null and the
	 * lookup is retried on the next call.
	 */
	private SystemWebSettings mSettings;
	/**
	 * Created on the first getCookieManager call around mWebView; later calls return this same
	 * instance.
	 */
	private SystemICookieManager mSystemICookieManager = null;
	/**
	 * Created on the first getWebStorage call; unlike the cookie manager it is not built around
	 * the view.
	 */
	private SystemWebStorage mSystemWebStorage = null;

	public SystemWebViewAdapter(WebView WebView) {
		mWebView = WebView;
	}

	/**
	 * Exposes the object's methods to page JavaScript under the given global name;
	 * removeJavascriptInterface with the same name undoes it.
	 */
	@Override
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void addJavascriptInterface(Object object, String name) {
		mWebView.addJavascriptInterface(object, name);
	}

	@Override
	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	/**
	 * The step count is signed: for example -2 asks about going two entries back and 3 asks about
	 * going three entries forward.
	 */
	@Override
	public boolean canGoBackOrForward(int i) {
		return mWebView.canGoBackOrForward(i);
	}

	@Override
	public boolean canGoForward() {
		return mWebView.canGoForward();
	}

	@Override
	public boolean canZoomIn() {
		return mWebView.canZoomIn();
	}

	@Override
	public boolean canZoomOut() {
		return mWebView.canZoomOut();
	}

	@Override
	public Picture capturePicture() {
		return mWebView.capturePicture();
	}

	@Override
	public void clearCache(boolean b) {
		mWebView.clearCache(b);
	}

	@Override
	public void clearFormData() {
		mWebView.clearFormData();
	}

	@Override
	public void clearHistory() {
		mWebView.clearHistory();
	}

	@Override
	public void clearMatches() {
		mWebView.clearMatches();
	}

	@Override
	public void clearSslPreferences() {
		mWebView.clearSslPreferences();
	}

	@Override
	public void clearView() {
		mWebView.clearView();
	}

	@Override
	public void clearWebViewDatabase() {
		// The database comes from the view's context rather than from the view, so the clearing
		// applies to the stored data that the database instance covers.
		WebViewDatabase webViewDatabase=WebViewDatabase.getInstance(mWebView.getContext());

		// Steps run in order inside one try, so if one throws, the steps after it are skipped and
		// the exception is only printed.
		try {
			webViewDatabase.clearFormData();

			webViewDatabase.clearHttpAuthUsernamePassword();
			// On API levels below JELLY_BEAN_MR2 (18) the saved site passwords and the favicon
			// database are cleared as well; on newer levels only form data and HTTP auth
			// credentials are.
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
				webViewDatabase.clearUsernamePassword();

				WebIconDatabase.getInstance().removeAllIcons();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void computeScroll() {
		mWebView.computeScroll();
	}

	@Override
	public IWebBackForwardList copyBackForwardList() {
		// A null list from the platform is returned as null rather than wrapped, so callers must
		// check for null.
		final WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
		if (webBackForwardList == null)
			return null;
		else
			return new SystemWebBackForwardList(webBackForwardList);
	}

	@Override
	public PrintDocumentAdapter createPrintDocumentAdapter() {
		return mWebView.createPrintDocumentAdapter();
	}

	/**
	 * TargetApi only silences the lint check; nothing here tests the running version, so callers
	 * must be on LOLLIPOP or later before calling this overload.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
		return mWebView.createPrintDocumentAdapter(documentName);
	}

	@Override
	public void debugDump() {

	}

	@Override
	public void destroy() {
		mWebView.destroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		return mWebView.dispatchKeyEvent(keyEvent);
	}

	@Override
	public void documentHasImages(Message message) {
		mWebView.documentHasImages(message);
	}

	@Override
	public void dumpViewHierarchyWithProperties(BufferedWriter bufferedWriter, int i) {

	}

	@Override
	public void emulateShiftHeld() {

	}

	@Override
	public void evaluateJavascript(String script, IValueCallback<String> iValueCallback) {
		// A null callback stays null, so the platform receives no callback at all instead of a
		// wrapper around null.
		final ValueCallback<String> valueCallback = iValueCallback == null ? null : new SystemValueCallback<String>(iValueCallback);

		mWebView.evaluateJavascript(script, valueCallback);
	}

	/**
	 * Counts matches synchronously and returns the number; findAllAsync instead reports its
	 * results through the listener set by setFindListener.
	 */
	@Override
	public int findAll(String s) {
		return mWebView.findAll(s);
	}

	@Override
	public void findAllAsync(String s) {
		mWebView.findAllAsync(s);
	}

	@Override
	public View findFocus() {
		return mWebView.findFocus();
	}

	@Override
	public View findHierarchyView(String className, int hashCode) {
		return null;
	}

	@Override
	public void findNext(boolean b) {
		mWebView.findNext(b);
	}

	@Override
	public void flingScroll(int vx, int vy) {
		mWebView.flingScroll(vx, vy);
	}

	@Override
	public void freeMemory() {
		mWebView.freeMemory();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public CharSequence getAccessibilityClassName() {
		return mWebView.getAccessibilityClassName();
	}

	@Override
	public AccessibilityNodeProvider getAccessibilityNodeProvider() {
		return mWebView.getAccessibilityNodeProvider();
	}

	@Override
	public SslCertificate getCertificate() {
		return mWebView.getCertificate();
	}

	@Override
	public int getContentHeight() {
		return mWebView.getContentHeight();
	}

	@Override
	public int getContentWidth() {
		return 0;
	}

	@Override
	public ICookieManager getCookieManager() {
		// Lazy creation is not synchronized, so this is meant for the thread that uses the view.
		if(mSystemICookieManager == null) {
			mSystemICookieManager = new SystemICookieManager(mWebView);
		}
		return mSystemICookieManager;
	}

	/**
	 * Returns the platform view itself, which is what gets added to a layout; calls made on it
	 * directly bypass this adapter.
	 */
	@Override
	public View getCurrentWebView() {
		return mWebView;
	}

	@Override
	public IWebResourceResponse getEmptyWebResourceResource() {
		// Builds a new zero-length body on each call, since an input stream can be read only once;
		// the empty string gives zero bytes whatever the default charset.
		return new SystemWebResourceResponse("text/plain","utf8",new ByteArrayInputStream(("").getBytes()));
	}

	@Override
	public Bitmap getFavicon() {
		return mWebView.getFavicon();
	}

	@Override
	public Handler getHandler() {
		return mWebView.getHandler();
	}

	@Override
	public IWebView.HitTestResult getHitTestResult() {
		// Null from the platform is returned as null; otherwise the result is wrapped in the
		// interface's HitTestResult type.
		final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
		if(hitTestResult == null) {
			return null;
		}else{
			return new IWebViewSystemHitTestResult(hitTestResult);
		}
	}

	@Override
	public String[] getHttpAuthUsernamePassword(String s, String s1) {
		return mWebView.getHttpAuthUsernamePassword(s, s1);
	}

	@Override
	public String getOriginalUrl() {
		return mWebView.getOriginalUrl();
	}

	@Override
	public int getProgress() {
		return mWebView.getProgress();
	}

	@Override
	public float getScale() {
		return mWebView.getScale();
	}

	@Override
	public IWebSettings getSettings() {
		if(mSettings == null) {
			final WebSettings webSettings = mWebView.getSettings();
			// When the platform returns null, mSettings stays null, so the next call asks the
			// platform again.
			mSettings = webSettings == null ? null : new SystemWebSettings(webSettings);
		}
		return mSettings;
	}

	@Override
	public String getTitle() {
		return mWebView.getTitle();
	}

	@Override
	public String getTouchIconUrl() {
		return null;
	}

	@Override
	public String getUrl() {
		return mWebView.getUrl();
	}

	@Override
	public int getVisibleTitleHeight() {
		return 0;
	}

	@Override
	public IWebStorage getWebStorage() {
		if(mSystemWebStorage == null) {
			mSystemWebStorage = new SystemWebStorage();
		}
		return mSystemWebStorage;
	}

	@Override
	public View getZoomControls() {
		return null;
	}

	@Override
	public void goBack() {
		mWebView.goBack();
	}

	/**
	 * Positive counts go forward and negative counts go back, so 1 acts like goForward and -1 like
	 * goBack.
	 */
	@Override
	public void goBackOrForward(int i) {
		mWebView.goBackOrForward(i);
	}

	@Override
	public void goForward() {
		mWebView.goForward();
	}

	@Override
	public void invokeZoomPicker() {
		mWebView.invokeZoomPicker();
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	@Override
	public boolean isPrivateBrowsingEnabled() {
		return mWebView.isPrivateBrowsingEnabled();
	}

	@Override
	public void loadData(String s, String s1, String s2) {
		mWebView.loadData(s,s1,s2);
	}

	/**
	 * The arguments are passed in the platform's order: base URL, data, MIME type, encoding and
	 * history URL.
	 */
	@Override
	public void loadDataWithBaseURL(String s, String s1, String s2, String s3, String s4) {
		mWebView.loadDataWithBaseURL(s,s1,s2,s3,s4);
	}

	@Override
	public void loadUrl(String s) {
		mWebView.loadUrl(s);
	}

	/**
	 * The map entries are sent as extra HTTP request headers with this load.
	 */
	@Override
	public void loadUrl(String s, Map<String, String> map) {
		mWebView.loadUrl(s, map);
	}

	@Override
	public void onActivityResult(int i, int i1, Intent intent) {

	}

	@Override
	public void onChildViewAdded(View view, View view1) {
		mWebView.onChildViewAdded(view, view1);
	}

	@Override
	public void onChildViewRemoved(View view, View view1) {
		mWebView.onChildViewRemoved(view, view1);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return mWebView.onCreateInputConnection(outAttrs);
	}

	/**
	 * resultMsg.obj must be a WebView.WebViewTransport, or the cast throws ClassCastException;
	 * this view is placed in the transport as the target for the new window.
	 */
	@Override
	public void onCreateWindow(Message resultMsg) {
		((WebView.WebViewTransport)resultMsg.obj).setWebView(mWebView);
		// Sent only after setWebView, because the receiver reads the view out of the transport
		// when it handles the message.
		resultMsg.sendToTarget();
	}

	@Override
	public boolean onDragEvent(DragEvent event) {
		return mWebView.onDragEvent(event);
	}

	@Override
	public void onFinishTemporaryDetach() {
		mWebView.onFinishTemporaryDetach();
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mWebView.onGenericMotionEvent(event);
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		mWebView.onGlobalFocusChanged(oldFocus, newFocus);
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		return mWebView.onHoverEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mWebView.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return mWebView.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mWebView.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		mWebView.onPause();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onProvideVirtualStructure(ViewStructure virtualStructure) {
		mWebView.onProvideVirtualStructure(virtualStructure);
	}


	@Override
	public void onResume() {
		mWebView.onResume();
	}

	@Override
	public void onStartTemporaryDetach() {
		mWebView.onStartTemporaryDetach();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mWebView.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return mWebView.onTrackballEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		mWebView.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public boolean overlayHorizontalScrollbar() {
		return mWebView.overlayHorizontalScrollbar();
	}

	@Override
	public boolean overlayVerticalScrollbar() {
		return mWebView.overlayVerticalScrollbar();
	}

	@Override
	public boolean pageDown(boolean bottom) {
		return mWebView.pageDown(bottom);
	}

	@Override
	public boolean pageUp(boolean top) {
		return mWebView.pageUp(top);
	}

	/**
	 * The platform applies timer pausing to all WebViews in the process, not only this one;
	 * resumeTimers reverses it.
	 */
	@Override
	public void pauseTimers() {
		mWebView.pauseTimers();
	}

	@Override
	public boolean performLongClick() {
		return mWebView.performLongClick();
	}

	/**
	 * postData is sent as the body of a POST request to the URL.
	 */
	@Override
	public void postUrl(String url, byte[] postData) {
		mWebView.postUrl(url,postData);
	}

	@Override
	public void refreshPlugins(boolean reloadOpenPages) {

	}

	@Override
	public void reload() {
		mWebView.reload();
	}

	@Override
	public void removeJavascriptInterface(String name) {
		mWebView.removeJavascriptInterface(name);
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
		return mWebView.requestChildRectangleOnScreen(child, rect, immediate);
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return mWebView.requestFocus(direction, previouslyFocusedRect);
	}

	@Override
	public void requestFocusNodeHref(Message hrefMsg) {
		mWebView.requestFocusNodeHref(hrefMsg);
	}

	@Override
	public void requestImageRef(Message msg) {
		mWebView.requestImageRef(msg);
	}

	@Override
	public boolean restorePicture(Bundle b, File src) {
		return false;
	}

	@Override
	public IWebBackForwardList restoreState(Bundle inState) {
		// The platform returns null when the bundle cannot be restored, and that null is passed on
		// as is.
		final WebBackForwardList webBackForwardList = mWebView.restoreState(inState);
		if(webBackForwardList == null)
			return null;
		else
			return new SystemWebBackForwardList(webBackForwardList);
	}

	@Override
	public void resumeTimers() {
		mWebView.resumeTimers();
	}

	@Override
	public void savePassword(String host, String username, String password) {
		mWebView.savePassword(host, username, password);
	}

	@Override
	public boolean savePicture(Bundle b, File dest) {
		return false;
	}

	@Override
	public IWebBackForwardList saveState(Bundle outState) {
		// Null from the platform, meaning nothing was saved, is passed on as null; otherwise the
		// saved list is wrapped.
		final WebBackForwardList webBackForwardList = mWebView.saveState(outState);
		if(webBackForwardList == null)
			return null;
		else
			return new SystemWebBackForwardList(webBackForwardList);
	}

	@Override
	public void saveWebArchive(String filename) {
        mWebView.saveWebArchive(filename);
	}

	@Override
	public void saveWebArchive(String basename, boolean autoname, IValueCallback<String> callback) {
		// Same null handling as evaluateJavascript: no callback means the platform gets null.
		final ValueCallback<String> valueCallback = callback == null ? null : new SystemValueCallback<>(callback);
		mWebView.saveWebArchive(basename, autoname, valueCallback);
	}

	@Override
	public void setBackgroundColor(int color) {
		mWebView.setBackgroundColor(color);
	}

	@Override
	public void setCertificate(SslCertificate certificate) {
		mWebView.setCertificate(certificate);
	}

	@Override
	public void setDownloadListener(IDownloadListener listener) {
		// A null listener clears the platform download listener instead of installing a wrapper.
		final DownloadListener downloadListener = listener == null ? null : new SystemDownloadListener(listener);
		mWebView.setDownloadListener(downloadListener);
	}

	@Override
	public void setFindListener(FindListener listener) {
		// Null clears the listener; otherwise results from findAllAsync and findNext reach the
		// interface listener through the wrapper.
		final WebView.FindListener findListener = listener == null ? null : new IWebViewSystemFindListener(listener);
		mWebView.setFindListener(findListener);
	}

	@Override
	public void setHorizontalScrollbarOverlay(boolean overlay) {
		mWebView.setHorizontalScrollbarOverlay(overlay);
	}

	@Override
	public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
		mWebView.setHttpAuthUsernamePassword(host, realm, username, password);
	}

	@Override
	public void setInitialScale(int scaleInPercent) {
		mWebView.setInitialScale(scaleInPercent);
	}

	@Override
	public void setLayerType(int layerType, Paint paint) {
		mWebView.setLayerType(layerType,paint);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		mWebView.setLayoutParams(params);
	}

	@Override
	public void setMapTrackballToArrowKeys(boolean setMap) {
		mWebView.setMapTrackballToArrowKeys(setMap);
	}

	@Override
	public void setNetworkAvailable(boolean networkUp) {
		mWebView.setNetworkAvailable(networkUp);
	}

	@Override
	public void setOverScrollMode(int mode) {
		mWebView.setOverScrollMode(mode);
	}

	@Override
	public void setPictureListener(PictureListener listener) {
        // Null clears the platform picture listener; otherwise the interface listener is wrapped.
        final WebView.PictureListener pictureListener = listener == null ? null : new IWebViewSystemPictureListener(listener);
		mWebView.setPictureListener(pictureListener);
	}

	@Override
	public void setScrollBarStyle(int style) {
		mWebView.setScrollBarStyle(style);
	}

	@Override
	public void setVerticalScrollbarOverlay(boolean overlay) {
		mWebView.setVerticalScrollbarOverlay(overlay);
	}

	@Override
	public void setWebChromeClient(IWebChromeClient client) {
		// A new wrapper is built on every call, and this adapter is passed in so chrome callbacks
		// report the IWebView; the client is wrapped even when it is null.
		mWebView.setWebChromeClient(new SystemWebChromeClient(client,this));
	}

	@Override
	public void setWebContentsDebuggingEnabled(boolean enabled) {
		// API 19 is KITKAT; on older levels the call is skipped without notice. The setting is
		// static, so it applies to every WebView in the app, not just this one.
		if (Build.VERSION.SDK_INT >= 19) {
			WebView.setWebContentsDebuggingEnabled(enabled);
		}
	}

	@Override
	public void setWebViewClient(IWebViewClient client) {
		mIWebViewClient = client;
		// Replaces any earlier client; the wrapper is given this adapter so the client's callbacks
		// receive the IWebView.
		mWebView.setWebViewClient(new SystemWebViewClient(client,this));
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return mWebView.shouldDelayChildPressedState();
	}

	@Override
	public boolean showFindDialog(String text, boolean showIme) {
		return mWebView.showFindDialog(text,showIme);
	}

	@Override
	public void stopLoading() {
		mWebView.stopLoading();
	}

	/**
	 * As with the LOLLIPOP print overload, callers must check the running version themselves
	 * before calling this.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void zoomBy(float zoomFactor) {
		mWebView.zoomBy(zoomFactor);
	}

	/**
	 * Returns whether the zoom changed, which is false, for example, when the view is already at
	 * its zoom limit.
	 */
	@Override
	public boolean zoomIn() {
		return mWebView.zoomIn();
	}

	@Override
	public boolean zoomOut() {
		return mWebView.zoomOut();
	}
}
