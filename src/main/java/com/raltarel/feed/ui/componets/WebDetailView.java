/*
 * Hosts a web page in a SystemWebView, with a progress bar along the top and a tap-to-reload error
 * view over it. The web view is attached under the message handler's name, and its page events
 * come back as messages that handleEvent passes to the page, progress, error and link methods. The
 * caller loads a URL and forwards resume, pause, back and destroy. onDestroy releases the bridge
 * and the web view and nulls both, so it has to be the last call.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.webview.SystemWebView;
import com.raltarel.feed.webview.jsapi.WifikeyJsBridge;

public class WebDetailView extends FrameLayout {

    private SystemWebView webView;
    private ProgressBar progressBar;
    private DetailErrorView errorView;
    private WifikeyJsBridge jsBridge;

    public WebDetailView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.color.araapp_framework_white_color);
        webView = new SystemWebView(context);
        webView.attachComponent(mHandler.getName());
        jsBridge = new WifikeyJsBridge(webView);
        // The bridge is exposed to page scripts under this name, and the user agent is replaced
        // before any page loads.
        webView.addJavascriptInterface(jsBridge, "wifikeyJsBridge");
        webView.getSettings().setUserAgentString(FeedApp.getSingleton().getFeedUserAgent(webView));
        BLLog.d(webView.getSettings().getUserAgentString());
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        addView(webView, webParams);

        // Inflated with no parent and then added full-width at its own height, after the web view,
        // so it sits above the page.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.araapp_browser_progressbar, null);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(progressBar, progressParams);


        // Added last, so when shown it covers both the page and the progress bar; a tap reloads
        // the page.
        errorView = new DetailErrorView(context);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });
        FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(errorView, errorParams);

        Messager.addListener(mHandler);
    }

    /**
     * Always 0; web pages have no play progress.
     */
    public int getPercent() {
        return 0;
    }

    /**
     * Returns an empty title once onDestroy has cleared the web view.
     */
    public String getTitle() {
        return webView != null ? webView.getTitle() : "";
    }

    public String getUrl() {
        return webView.getUrl();
    }

    /**
     * The URL, title and link codes carry a String object, and the progress and height codes carry
     * their value in arg1.
     */
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        if (what == 58202100) {
            onPageStarted((String) obj);
        } else if (what == 58202101) {
            onPageFinished((String) obj);
        } else if (what == 58202104) {
            onProgressChanged(arg1);
        } else if (what == 58202103) {
            onReceivedTitle((String) obj);
        } else if (what == 58202105) {
            onReceivedError(obj);
        } else if (what == 58202102) {
            onWebContentHeightChanged(arg1);
        } else if (what == 58202106) {
            openLink((String) obj);
        }
    }

    public void load(String url) {
        BLLog.i("url:" + url);
        webView.loadUrl(url);
    }

    /**
     * A new load hides any error and shows the bar at 10, so progress is visible before the first
     * progress message.
     */
    public void onPageStarted(String url) {
        Utils.setViewVisibale(errorView, View.GONE);
        Utils.setViewVisibale(progressBar, View.VISIBLE);
        progressBar.setProgress(10);
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        // The listener is removed first, so no message reaches the handlers after the web view is
        // nulled.
        Messager.removeListener(mHandler);
        jsBridge.onDestory();
        jsBridge = null;
        webView.onDestroy();
        webView = null;
    }

    /**
     * Goes back in the page history when possible; false lets the caller handle back itself.
     */
    public boolean onBackPressed() {
        BLLog.d("onBackPressed");
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onPageFinished(String url) {
        Utils.setViewVisibale(progressBar, View.GONE);
    }

    /**
     * Reaching 100 hides the bar through onPageFinished, even if the finish message has not
     * arrived yet.
     */
    public void onProgressChanged(int progress) {
        Utils.setViewVisibale(progressBar, VISIBLE);
        progressBar.setProgress(progress);
        if (progress == 100) {
            onPageFinished(webView.getUrl());
        }
    }

    public void onReceivedTitle(String title) {
    }

    /**
     * The error view stays until a tap reloads the page, and the next page start hides it again.
     */
    public void onReceivedError(Object extra) {
        Utils.setViewVisibale(progressBar, View.GONE);
        Utils.setViewVisibale(errorView, View.VISIBLE);
    }

    public void onWebContentHeightChanged(int height) {
    }

    private void openLink(String url) {
        // Flags the link as a game when its URL contains "game", e.g. a path ending in /game/list;
        // a null URL is passed on with the flag false.
        boolean isGame = false;
        if (url != null && url.contains("game")) {
            isGame = true;
        }

        OpenHelper.openUrl(getContext(), url, isGame);
    }

    public void reload() {
        BLLog.i("reload");
        webView.reload();
    }

    public void setShouldOverrideUrl(boolean flag) {
        webView.setShouldOverrideUrl(flag);
    }

    private MsgHandler mHandler = new MsgHandler() {

        @Override
        public void handleMessage(Message msg) {
            WebDetailView.this.handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };
}
