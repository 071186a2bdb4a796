/*
 * Shows an article as a web page plus a comment area, with a comment toolbar, editor, loading
 * animation and error overlay layered in one frame. load renders a preloaded HTML copy of the item
 * if one exists, or else fetches its URL, and starts the bottom comment view for the same item.
 * Web view events and login results reach handleEvent through the Messager handler registered in
 * initView. They drive the overlays, pass content height to the wrapper layout and trigger at most
 * one load-time report per load. Posting a comment needs non-empty text and a logged-in account,
 * and a successful login retries the post.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltarel.core.BLLog;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.ICommentListener;
import com.raltarel.feed.comment.ICommentToolBarListener;
import com.raltarel.feed.comment.ui.components.CommentEditView;
import com.raltarel.feed.comment.ui.components.CommentToolBar;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.preload.PreloadManager;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.share.ShareDialog;
import com.raltarel.feed.webview.jsapi.WifikeyJsBridge;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ArticleDetailView extends FrameLayout {

    private AritcleWebView webView;
    private ArticleBottomView bottomView;
    private DetailWrapperLayout wrapperLayout;
    private CommentToolBar commentToolBar;
    private DetailLoadingView loadingView;

    private CommentEditView commentEditView;
    private DetailErrorView errorView;

    private NewsItem newsItem;
    /**
     * Set by load and cleared to 0 once the load time is reported, so each load is reported at
     * most once.
     */
    private long loadStartTime;
    /**
     * True when the page came from the preload cache; the loading overlay is then left alone by
     * page events.
     */
    private boolean preloaded;
    /**
     * Passed through to the load report; stays 1000 until load sets it.
     */
    private int sourceType = 1000;

    private WifikeyJsBridge jsBridge;

    public ArticleDetailView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Reports the time from load until the content height first reaches 10 or more, unless the
     * error overlay is showing; smaller heights are logged as no content and wait for a later
     * change. With load at t=1000 ms and a height of 600 arriving at t=1850 ms, 850 ms is reported
     * and loadStartTime is cleared.
     */
    private void reportLoadTime(int arg0) {
        if (loadStartTime <= 0) {
            return;
        }
        BLLog.i("webview H:" + arg0);
        if (arg0 >= 10) {
            if (errorView.getVisibility() == View.VISIBLE) {
                BLLog.i("webview display error page");
                return;
            }
            long time = System.currentTimeMillis() - loadStartTime;
            // An elapsed time of zero or less is not reported, and loadStartTime is kept for a
            // later height change.
            if (time > 0) {
                ReportManager.getSingleton().reportItemLoad(newsItem, time, preloaded, sourceType);
                loadStartTime = 0;
            }
        } else {
            BLLog.i("webview no content");
        }
    }

    /**
     * View 初始化
     */
    private void initView(Context context) {
        setBackgroundResource(R.color.araapp_framework_white_color);

        wrapperLayout = new DetailWrapperLayout(context);

        if (webView == null) {
            webView = new AritcleWebView(context);
            // messageHandler is already set because field initializers run before the constructor
            // body; the web view sends its events to this handler's name.
            webView.attachComponent(messageHandler.getName());
            webView.setShouldOverrideUrl(true);
            webView.getSettings().setUserAgentString(FeedApp.getSingleton().getFeedUserAgent(webView));
            jsBridge = new WifikeyJsBridge(webView);
            webView.addJavascriptInterface(jsBridge, "wifikeyJsBridge");
        }
        LayoutParams fpp = new LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        wrapperLayout.addView(webView, fpp);

        bottomView = new ArticleBottomView(context);
        fpp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        wrapperLayout.addView(bottomView.getListView(), fpp);

        // The wrapper gets both the page and the comment list; later it also receives
        // page-finished, height and show/toggle-list calls from this view.
        wrapperLayout.registerChildren(webView, bottomView);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        addView(ll, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the article area take the height left over after the 45 dp toolbar below
        // it.
        lp.weight = 1;
        ll.addView(wrapperLayout, lp);

        // toolbar
        if (FeedConfig.isCommentsEnable()) {
            // The toolbar comes from bottomView but is placed in this layout; when comments are
            // disabled commentToolBar stays null.
            commentToolBar = bottomView.getCommentToolBar();
            commentToolBar.setListener(toolBarListener);

            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    BLDensity.dp2px(45));
            ll.addView(commentToolBar, lp);
        }

        commentEditView = bottomView.getCommentEditView();
        // A click on the editor view itself closes it.
        commentEditView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEditView.hide();
            }
        });
        commentEditView.setListener(commentListener);

        // The editor starts hidden and is added after the content so it draws over it when shown.
        Utils.setViewVisibale(commentEditView, View.GONE);
        fpp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(commentEditView, fpp);

        // loading view
        loadingView = new DetailLoadingView(context);
        fpp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Covers the whole view from construction until a page finish, an error or tall enough
        // content hides it.
        addView(loadingView, fpp);

        // error view
        errorView = new DetailErrorView(context);
        errorView.setVisibility(View.GONE);
        // Retry reloads both the page and the comment list for the current item.
        errorView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                webView.reload();
                bottomView.reload(newsItem);
            }
        });
        fpp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(errorView, fpp);

        // login result message
        messageHandler.register(58202017);
        Messager.addListener(messageHandler);
    }

    /**
     * Input opens the editor. The bubble toggles the comment list when there are comments and
     * opens the editor when there are none. Share opens the share dialog for the current item.
     */
    private ICommentToolBarListener toolBarListener = new ICommentToolBarListener() {
        @Override
        public void onChildClickListener(View v) {
            if (v.getId() == R.id.feed_cmt_toolbar_input) {
                commentEditView.show();
            } else if (v.getId() == R.id.feed_cmt_toolbar_bubble) {
                if (commentToolBar.getCommentCount() != 0) {
                    wrapperLayout.toggleCommentList();
                } else {
                    commentEditView.show();
                }
            } else if (v.getId() == R.id.feed_cmt_toolbar_share) {
                ShareDialog.showShareDialog(v.getContext(), newsItem);
            }
        }
    };

    private ICommentListener commentListener = new ICommentListener() {
        @Override
        public void showCommentEditView() {
            commentEditView.show();
        }

        @Override
        public void hideCommentEditView() {
            commentEditView.hide();
        }

        // Empty text does nothing. When logged out it starts login and returns, keeping the text
        // in the editor; the login-result event with arg0 1 calls this method again, so the text
        // is posted then.
        @Override
        public void submitComment() {
            if (TextUtils.isEmpty(commentEditView.getContent())) {
                return;
            }
            if (!BLAccountManager.getInstance().isLogin()) {
                BLAccountManager.getInstance().login(getContext());
                return;
            }
            bottomView.submitComment(commentEditView.getContent());
            commentEditView.hide(true);
            BLUtils.show(getContext(), R.string.araapp_feed_news_comment_success);

            // Opens the comment list 300 ms later through this view's message queue, after the
            // editor has started hiding.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    wrapperLayout.showCommentList();
                }
            }, 300);
        }
    };

    private MsgHandler messageHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    private void openUrl(String url) {
        // Article links always open with the flag false.
        OpenHelper.openUrl(getContext(), url, false);
    }

    public int getPercent() {
        return wrapperLayout.getViewedPercent();
    }

    /**
     * Same routing as the ad detail view plus the login-result code; only arg0 == 1 on that event
     * retries the pending comment.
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
        } else if (event == 58202017) { // login result
            if (arg0 == 1) {
                commentListener.submitComment();
            }
        }

    }

    /**
     * Records the start time for reportLoadTime, then prefers the preloaded file for the item ID.
     * More than 10 bytes counts as a usable copy: it is decoded as UTF-8 and rendered with the
     * item URL as base, so relative links resolve, and the loading overlay is hidden at once.
     * Otherwise the URL is fetched and the overlay stays up until the page finishes.
     */
    public void load(final NewsItem newsItem, int sourceType) {
        loadStartTime = System.currentTimeMillis();
        this.sourceType = sourceType;
        this.newsItem = newsItem;
        // 如果预加载成功，就使用预加载的静态文件
        byte[] bytes = PreloadManager.getSingleton().readFile(newsItem.getID());
        if (bytes != null && bytes.length > 10) {
            BLLog.d("preload:" + newsItem.getID());
            preloaded = true;
            loadingView.setVisibility(View.GONE);
            try {
                webView.loadDataWithBaseURL(newsItem.getURL(), new String(bytes, "utf-8"), "text/html", "utf-8", null);
            } catch (UnsupportedEncodingException e) {
                BLLog.e(e);
            }
        } else {
            preloaded = false;
            webView.loadUrl(newsItem.getURL());
        }
        // The comment side starts for the same item whichever path loaded the page.
        bottomView.onCreate(newsItem);
    }

    /**
     * 返回按钮响应
     */
    public boolean onBackPressed() {
        // Only an open comment editor consumes back; web history is not walked here.
        if (commentEditView.getVisibility() == View.VISIBLE) {
            commentEditView.hide();
            return true;
        }
        return false;
    }

    /**
     * Unregisters first so no further events reach the views being released, then releases the
     * bridge, the web view and the bottom view; all three fields are null afterwards.
     */
    public void onDestroy() {
        Messager.removeListener(messageHandler);
        jsBridge.onDestory();
        jsBridge = null;
        webView.onDestroy();
        webView = null;
        bottomView.onDestroy();
        bottomView = null;
    }

    public void onPageFinished(String url) {
        // A preloaded page never showed the overlay, so only the fetched path hides it; the
        // wrapper is told in both cases.
        if (!preloaded) {
            Utils.setViewVisibale(loadingView, View.GONE);
            loadingView.stopAnimation();
        }
        wrapperLayout.onPageFinished();
    }

    public void onPageStarted(String url) {
        Utils.setViewVisibale(errorView, View.GONE);
        if (!preloaded) {
            Utils.setViewVisibale(loadingView, View.VISIBLE);
            loadingView.startAnimation();
        }
    }

    public void onPause() {
        webView.onPause();
    }

    public void onProgressChanged(int progress) {
        // Progress 100 counts as a page finish, so the overlay can hide before the finished event.
        if (progress == 100) {
            onPageFinished(webView.getUrl());
        }
    }

    public void onReceivedError(Object obj) {
        BLLog.i("onReceivedError:" + obj);
        // Only JSON details are reported; missing keys fall back to optInt's 0 and optString's
        // empty string.
        if (obj instanceof JSONObject) {
            ReportManager.getSingleton().reportError("web", ((JSONObject) obj).optInt("code"),
                    ((JSONObject) obj).optString("msg"), ((JSONObject) obj).optString("url"));
        }
        Utils.setViewVisibale(loadingView, View.GONE);
        loadingView.stopAnimation();
        Utils.setViewVisibale(errorView, View.VISIBLE);
    }

    public void onReceivedTitle(String title) {
    }

    public void onResume() {
        webView.onResume();
    }

    /**
     * Each height change feeds both the load report and the wrapper. Once the content is at least
     * as tall as this view, the loading overlay hides before the page finishes: a height of 1900
     * in an 1800 px view hides it.
     */
    public void onWebContentHeightChanged(int newHeight) {
        BLLog.d("newHeight:" + newHeight);
        reportLoadTime(newHeight);
        wrapperLayout.onWebContentHeightChanged(newHeight);
        if (newHeight >= getMeasuredHeight()) {
            if (loadingView.getVisibility() != View.GONE) {
                Utils.setViewVisibale(loadingView, View.GONE);
                loadingView.stopAnimation();
            }
        }
    }
}
