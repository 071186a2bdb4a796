/*
 * Builds an ad detail screen that stacks an optional video player above a web page, with a
 * progress bar across the top and a tap-to-reload error overlay drawn over both. The web view is
 * given this view's message handler name, and events sent to that handler through Messager go
 * through handleEvent to the page callbacks that show or hide the two overlays. load starts the
 * content after construction. onPause, onResume and onDestroy forward the host's lifecycle to the
 * player and the web view, and onDestroy also removes the listener added in initView.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLLayout;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.webview.SystemWebView;
import com.raltarel.feed.webview.jsapi.WifikeyJsBridge;
import com.raltarel.video.VideoView;

public class AdVideoWebDetailView extends FrameLayout {

    /**
     * Width-to-height ratio of the video area; on a 1080 px wide screen the player gets 1080 /
     * 1.78 ≈ 606 px of height after truncation to int.
     */
    protected static final float IMG_RATIO = 1.78f;

    private VideoView videoView;
    private SystemWebView webView;
    private ProgressBar progressBar;
    private DetailErrorView errorView;
    private WifikeyJsBridge jsBridge;

    public AdVideoWebDetailView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.color.araapp_framework_white_color);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        // The vertical layout fills the frame so the player and page stack; the progress bar and
        // error view are added to the frame itself afterwards, so they draw over that stack.
        addView(ll, BLLayout.createLinearLayoutParams(-1, -1));

        // The player's size comes from the screen width, not from the parent, so the video area
        // keeps the same height whatever the container size.
        float w = BLDensity.getScreenWidth();
        float h = w / IMG_RATIO;
        videoView = new VideoView(context);
        LinearLayout.LayoutParams lv = new LinearLayout.LayoutParams((int) w, (int) h);
        videoView.setLayoutParams(lv);
        ll.addView(videoView);

        webView = new SystemWebView(context);
        // messageHandler is already set here because field initializers run before the constructor
        // body, even though the field is declared further down; the web view addresses its page
        // events to this name.
        webView.attachComponent(messageHandler.getName());
        jsBridge = new WifikeyJsBridge(webView);
        // The bridge is exposed to page scripts under this name and released in onDestroy.
        webView.addJavascriptInterface(jsBridge, "wifikeyJsBridge");
        webView.getSettings().setUserAgentString(FeedApp.getSingleton().getFeedUserAgent(webView));
        BLLog.d(webView.getSettings().getUserAgentString());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ll.addView(webView, lp);

        // Inflated without a parent, so the frame params below decide its size; WRAP_CONTENT
        // height keeps it a strip over the top of the content.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.araapp_browser_progressbar, null);
        FrameLayout.LayoutParams fpp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(progressBar, fpp);

        errorView = new DetailErrorView(context);
        errorView.setVisibility(View.GONE);
        // Retry reloads the current URL; the page-started event that follows hides this overlay
        // again.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        fpp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(errorView, fpp);

        // Must be balanced by removeListener in onDestroy, or the handler stays registered after
        // the view is gone.
        Messager.addListener(messageHandler);
    }

    /**
     * Unpacks each Message into handleEvent's four arguments, so handleEvent can also be called
     * directly with the same values.
     */
    private MsgHandler messageHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    private void openUrl(String url) {
        // URLs containing "game" are opened with the flag set to true; a null URL passes false.
        OpenHelper.openUrl(getContext(), url, (url != null && url.contains("game")));
    }

    public int getPercent() {
        return 0;
    }

    public String getUrl() {
        return webView.getUrl();
    }

    /**
     * obj is cast to String for the page, title and open-url events, so senders must pass a String
     * or null there; codes not listed are ignored.
     */
    public void handleEvent(int event, int arg0, int arg1, Object obj) {
        if (event == 58202100) { // page started
            onPageStarted((String) obj);
        } else if (event == 58202101) { // page finished
            onPageFinished((String) obj);
        } else if (event == 58202104) { // progress changed
            onProgressChanged(arg0);
        } else if (event == 58202103) { // title received
            onReceivedTitle((String) obj);
        } else if (event == 58202105) { // load error
            onReceivedError(obj);
        } else if (event == 58202102) { // content height changed
            onWebContentHeightChanged(arg0);
        } else if (event == 58202106) { // open url
            openUrl((String) obj);
        }
    }

    /**
     * The page load starts first in both cases. An AdVideoItem shows and starts the player, with a
     * poster only when the item has exactly one picture. Any other item hides the player, so the
     * page gets the whole stack.
     */
    public void load(AdItem adItem) {
        BLLog.i("url:" + adItem.getURL());
        webView.loadUrl(adItem.getURL());
        if (adItem instanceof AdVideoItem) {
            videoView.setVisibility(View.VISIBLE);
            if (adItem.getPicCount() == 1) {
                videoView.setPoster(adItem.getPicUrl(0));
            }
            videoView.setResizeMode(0);
            videoView.setTitle(adItem.getTitle());
            videoView.setControls(true);
            videoView.setSrc(((AdVideoItem) adItem).getVideoUrl());
            videoView.setLoop(false);
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * The player is asked first and may consume the press; then one step of web history is taken.
     * false tells the caller nothing was consumed.
     */
    public boolean onBackPressed() {
        BLLog.d("onBackPressed");
        if (videoView != null && videoView.onBackPressed()) {
            return true;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Stops playback and unregisters the handler before releasing the bridge and web view. Both
     * fields are null afterwards, so this must be the last call on the view.
     */
    public void onDestroy() {
        videoView.stop();
        Messager.removeListener(messageHandler);
        jsBridge.onDestory();
        jsBridge = null;
        webView.onDestroy();
        webView = null;
    }

    public void onPageFinished(String url) {
        Utils.setViewVisibale(progressBar, View.GONE);
    }

    public void onPageStarted(String url) {
        Utils.setViewVisibale(errorView, View.GONE);
        Utils.setViewVisibale(progressBar, View.VISIBLE);
        // Starts the bar at 10 so it shows something at once, before the first progress event
        // arrives.
        progressBar.setProgress(10);
    }

    public void onPause() {
        videoView.pause();
        webView.onPause();
    }

    /**
     * Progress 100 is handled as page finished, so the bar hides without waiting for the separate
     * finished event.
     */
    public void onProgressChanged(int progress) {
        Utils.setViewVisibale(progressBar, View.VISIBLE);
        progressBar.setProgress(progress);
        if (progress == 100) {
            onPageFinished(webView.getUrl());
        }
    }

    /**
     * obj is not read; any error only swaps the progress bar for the reload overlay.
     */
    public void onReceivedError(Object obj) {
        Utils.setViewVisibale(progressBar, View.GONE);
        Utils.setViewVisibale(errorView, View.VISIBLE);
    }

    public void onReceivedTitle(String title) {
    }

    public void onResume() {
        videoView.resume();
        webView.onResume();
    }

    public void onWebContentHeightChanged(int newHeight) {
    }

    /**
     * Forwards the flag to the web view, so it has to be called before onDestroy.
     */
    public void setShouldOverrideUrl(boolean shouldOverrideUrl) {
        webView.setShouldOverrideUrl(shouldOverrideUrl);
    }
}
