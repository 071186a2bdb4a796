/*
 * Builds a video detail screen: a vertical stack of an optional web page area above a bottom
 * panel, with the bottom panel's comment editor overlaid across the whole view. The toolbar
 * listener, the editor listener and Messager events with code 58202017 all drive the same editor
 * and submit path, which calls into the bottom panel. load() sets the shared videoItem, loads the
 * page and decides from the URL whether the bottom panel is shown. The host must forward back
 * presses and lifecycle calls; onDestroy unregisters the Messager listener and drops the web view,
 * so later pause, resume and back calls skip it.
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
import com.raltarel.core.android.BLStringUtil;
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
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.share.ShareDialog;
import com.raltarel.feed.webview.SystemWebView;
import com.raltarel.feed.webview.jsapi.WifikeyJsBridge;
import com.raltarel.video.VideoView;

public class H5VideoDetailView extends FrameLayout {
    /**
     * Width-to-height ratio for the web page area: a 1080 px wide screen gives a height of 1080 /
     * 1.78 = 606.7, truncated to 606 px.
     */
    protected static final float IMG_RATIO = 1.78F;
    private SystemWebView webView;
    private VideoBottomView bottomView;
    private CommentToolBar commentToolBar;
    private CommentEditView commentEditView;
    private WifikeyJsBridge jsBridge;

    private VideoItem videoItem;

    /**
     * Editor callbacks; submitComment is also reached from handleEvent, so both paths apply the
     * same empty and login checks.
     */
    private ICommentListener commentListener = new ICommentListener() {

        @Override
        public void hideCommentEditView() {
            commentEditView.hide();
        }

        @Override
        public void showCommentEditView() {
            commentEditView.show();
        }

        @Override
        public void submitComment() {
            // Empty text is ignored and the editor stays open.
            if (TextUtils.isEmpty(commentEditView.getContent()))
                return;
            // When logged out, only login is started and the method returns with the editor still
            // open, so the typed text is kept for a later submit.
            if (!BLAccountManager.getInstance().isLogin()) {
                BLAccountManager.getInstance().login(getContext());
                return;
            }
            bottomView.submitComment(commentEditView.getContent());
            commentEditView.hide(true);
            BLUtils.show(getContext(), R.string.araapp_feed_news_comment_success);
            // The comment list opens 300 ms after the editor is hidden and the success toast is
            // shown.
            H5VideoDetailView.this.postDelayed(new Runnable() {

                @Override
                public void run() {
                    bottomView.showCommentList();
                }
            }, 300);
        }

    };

    /**
     * Registered only when comments are enabled in FeedConfig, so commentToolBar is set only in
     * that case; the bubble toggles the list when there are comments and opens the editor when the
     * count is zero.
     */
    private ICommentToolBarListener commentToolBarListener = new ICommentToolBarListener() {

        @Override
        public void onChildClickListener(View v) {
            if (v.getId() == R.id.feed_cmt_toolbar_input) {
                commentEditView.show();
            } else if (v.getId() == R.id.feed_cmt_toolbar_bubble) {

                if (commentToolBar.getCommentCount() != 0) { // 切换列表
                    bottomView.toggleCommentList();
                } else {
                    commentEditView.show(); // 直接唤出评论框
                }

            } else if (v.getId() == R.id.feed_cmt_toolbar_share) {
                ShareDialog.showShareDialog(v.getContext(), videoItem);
            }

        }
    };

    public H5VideoDetailView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * With a non-null VideoView no web view or JS bridge is created, and every later webView call
     * is skipped by its null check.
     */
    public H5VideoDetailView(Context context, VideoView videoView) {
        super(context);
        init(context, videoView);
    }

    /**
     * Forwards each received message to handleEvent with its fields unpacked.
     */
    private MsgHandler msgHandler = new MsgHandler() {

        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    private void init(Context context, final VideoView videoView) {
        setBackgroundResource(R.color.araapp_framework_white_color);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(root, lp);

        // The web view is created only here, sized to full screen width and width / IMG_RATIO
        // height, and placed above the bottom panel.
        if (videoView == null) {

            float screenWidth = BLDensity.getScreenWidth();
            LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams((int) screenWidth, (int) (screenWidth / IMG_RATIO));
            webView = new SystemWebView(context);
            webView.setLayoutParams(webParams);
            webView.attachComponent(msgHandler.getName());
            jsBridge = new WifikeyJsBridge(webView);
            // Pages loaded in this web view reach the bridge object under the name
            // wifikeyJsBridge.
            webView.addJavascriptInterface(jsBridge, "wifikeyJsBridge");
            webView.getSettings().setUserAgentString(FeedApp.getSingleton().getFeedUserAgent(webView));
            BLLog.d(webView.getSettings().getUserAgentString());
            root.addView(webView);
        }

        bottomView = new VideoBottomView(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        root.addView(bottomView, llp);
        if (FeedConfig.isCommentsEnable()) {
            commentToolBar = bottomView.getCommentToolBar();
            commentToolBar.setListener(commentToolBarListener);
        }
        // The editor comes from the bottom panel but is added to this FrameLayout at full size, so
        // it covers both the web area and the panel; it starts GONE.
        commentEditView = bottomView.getCommentEditView();

        // Tapping the editor view itself hides it.
        commentEditView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                commentEditView.hide();
            }
        });

        commentEditView.setListener(commentListener);

        Utils.setViewVisibale(commentEditView, View.GONE);
        LayoutParams cp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        addView(commentEditView, cp);

        // The handler receives only code 58202017, and stays registered until onDestroy removes
        // it.
        msgHandler.register(58202017);
        Messager.addListener(msgHandler);
    }

    /**
     * Only the exact value "1" of the comment parameter enables comments; a missing, empty or "0"
     * value, or any other value, disables them.
     */
    private boolean isCommentEnabled(String url) {
        String commentEnable = BLStringUtil.getParamFromUrl(url, "comment");//	是否有评论模块	1：显示  0：不显示
        return !TextUtils.isEmpty(commentEnable) && commentEnable.equals("1");
    }

    public int getPercent() {
        int percent = 0;

        return percent;
    }

    /**
     * Code 58202017 events with arg1 equal to 1 run the same checks and steps as an editor submit;
     * other values are ignored.
     */
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        // comment event with arg1 == 1 requests submitting the comment
        if (what == 58202017 && arg1 == 1) {
            commentListener.submitComment();
        }
    }

    public void load(VideoItem videoItem, long initPlayTime) {
        this.videoItem = videoItem;
        String url = videoItem.getURL();
        // Both flags are added only to the URL the web view loads; the comment check below reads
        // the unmodified item URL.
        url = BLStringUtil.appendParameter(url, "_wksspno", "1");
        url = BLStringUtil.appendParameter(url, "smallwin", "1");

        if (webView != null) {
            webView.loadUrl(url);
        }
        // With comments disabled, the web view is stretched to fill the screen and the bottom
        // panel is hidden instead of being created for the item.
        if (isCommentEnabled(videoItem.getURL())) {
            bottomView.onCreate(videoItem);
        } else {
            LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (webView != null) {
                webView.setLayoutParams(webParams);
            }
            bottomView.setVisibility(GONE);
        }
    }

    /**
     * Back handling order: web history first, then an open editor, then the bottom panel, which
     * decides the result when neither of the first two applies.
     */
    public boolean onBackPressed() {
        BLLog.d("onBackPressed");
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;

        }
        if (commentEditView.getVisibility() == VISIBLE) {
            commentEditView.hide();
            return true;
        }
        return bottomView.onBackPressed();

    }

    /**
     * Nulling the bridge and web view makes later onPause, onResume and onBackPressed calls skip
     * them.
     */
    public void onDestroy() {
        Messager.removeListener(msgHandler);
        if (jsBridge != null) {
            jsBridge.onDestory();
        }
        jsBridge = null;
        if (webView != null) {
            webView.onDestroy();
        }
        webView = null;
        bottomView.onDestroy();
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }

    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }

    }

}
