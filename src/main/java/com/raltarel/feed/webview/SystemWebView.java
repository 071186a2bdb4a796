package com.raltarel.feed.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed's web view. It tells the handler named with attachComponent about its page: 58202100
 * started (obj url), 58202101 finished (obj url), 58202103 title (obj), 58202104 progress (arg1),
 * 58202105 error (obj {code, msg, url}) and, when links are to be opened by the host, 58202106
 * (obj url).
 */
public class SystemWebView extends WebView {

    protected String mAttachedComponent;
    private boolean shouldOverrideUrl;

    public SystemWebView(Context context) {
        super(context);
        init();
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SystemWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebContentsDebuggingEnabled(FeedConfig.isWebViewDebugEnable());
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                send(58202100, 0, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                send(58202101, 0, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    send(58202105, 0, new JSONObject().put("code", errorCode).put("msg", description).put("url", failingUrl));
                } catch (JSONException e) {
                    BLLog.e(e);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (shouldOverrideUrl) {
                    send(58202106, 0, url);
                    return true;
                }
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                send(58202104, newProgress, null);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                send(58202103, 0, title);
            }
        });
    }

    private void send(int what, int arg1, Object obj) {
        if (mAttachedComponent != null) {
            Messager.sendRawObject(mAttachedComponent, what, arg1, 0, obj);
        }
    }

    public void attachComponent(String name) {
        mAttachedComponent = name;
    }

    /** True: links tapped in the page go to the attached handler instead of loading here. */
    public void setShouldOverrideUrl(boolean override) {
        shouldOverrideUrl = override;
    }

    public void onDestroy() {
        mAttachedComponent = null;
        stopLoading();
        destroy();
    }
}
