/*
 * Builds a detail screen with a video on top, a VideoBottomView below it and a comment editor
 * overlay, and wires comment, share and back handling. The video is either created here or passed
 * in by the caller; a passed-in video is neither configured by load nor stopped by onDestroy. A
 * comment can be submitted from the editor's listener or by message 58202017 with arg1 equal to 1,
 * and both paths go through submitComment, which needs a login. Pause and resume go to the video,
 * and destroy reaches the bottom view as well.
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
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.ICommentListener;
import com.raltarel.feed.comment.ICommentToolBarListener;
import com.raltarel.feed.comment.ui.components.CommentEditView;
import com.raltarel.feed.comment.ui.components.CommentToolBar;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.share.ShareDialog;
import com.raltarel.video.VideoView;

/**
 * 视频详情页面
 */
public class VideoDetailView extends FrameLayout {

    /**
     * Width-to-height ratio for a self-made video; e.g. a 1080 px wide screen gives 1080 / 1.78 =
     * 606.7, so 606 px high.
     */
    protected static final float IMG_RATIO = 1.78f;// ratio of image

    private VideoView videoView;
    private VideoBottomView bottomView;
    private CommentToolBar commentToolBar;
    private CommentEditView commentEditView;

    private VideoItem videoItem;
    private boolean isExternalVideo; // video view passed in by the caller

    public VideoDetailView(Context context, VideoView videoView) {
        super(context);
        initView(context, videoView);
    }

    public VideoDetailView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, VideoView videoView) {
        setBackgroundResource(R.color.araapp_framework_white_color);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(root, rootParams);

        if (videoView == null) {
            float width = BLDensity.getScreenWidth();
            float height = width / IMG_RATIO;
            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams((int) width, (int) height);

            this.videoView = new VideoView(context);
            this.videoView.enableNetworkTip(true);
            this.videoView.setLayoutParams(videoParams);
        } else {
            isExternalVideo = true;
            this.videoView = videoView;
        }
        // Turned off for both a self-made and a passed-in video.
        this.videoView.getControlView().setListMode(false);
        root.addView(this.videoView);

        bottomView = new VideoBottomView(context);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        root.addView(bottomView, bottomParams);

        // 评论总开关
        if (FeedConfig.isCommentsEnable()) {
            commentToolBar = bottomView.getCommentToolBar();
            commentToolBar.setListener(commentToolBarListener);
        }
        // The editor is taken from the bottom view even when comments are disabled. It is added to
        // this frame over the whole layout and starts hidden, and a tap on it hides it again.
        commentEditView = bottomView.getCommentEditView();
        commentEditView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                commentEditView.hide();
            }
        });
        commentEditView.setListener(commentListener);
        Utils.setViewVisibale(commentEditView, View.GONE);

        FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(commentEditView, editParams);

        // The code is registered before the handler is added to Messager, as handleEvent only acts
        // on 58202017.
        msgHandler.register(58202017);
        Messager.addListener(msgHandler);
    }

    private ICommentListener commentListener = new ICommentListener() {

        @Override
        public void showCommentEditView() {
            commentEditView.show();
        }

        @Override
        public void submitComment() {
            // Empty text does nothing. When logged in, the text is submitted, the editor hidden
            // and a toast shown, and the comment list opens 300 ms later. Otherwise login starts
            // and the editor stays as it is.
            if (TextUtils.isEmpty(commentEditView.getContent())) {
                return;
            }

            if (BLAccountManager.getInstance().isLogin()) {
                bottomView.submitComment(commentEditView.getContent());
                commentEditView.hide(true);
                BLUtils.show(getContext(), R.string.araapp_feed_news_comment_success);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomView.showCommentList();
                    }
                }, 300);
            } else {
                BLAccountManager.getInstance().login(getContext());
            }
        }

        @Override
        public void hideCommentEditView() {
            commentEditView.hide();
        }
    };

    /**
     * Share of the video played, capped at 100; e.g. 45000 of 60000 gives 75, and a zero duration
     * gives 0.
     */
    public int getPercent() {
        long totalTime = videoView.getDuration();
        long position = videoView.getPlayTime();
        int percent = totalTime > 0 ? (int) (position * 1.0f / totalTime * 100) : 0;
        percent = percent > 100 ? 100 : percent;

        return percent;
    }

    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        if (what == 58202017 && arg1 == 1) { // 提交评论
            commentListener.submitComment();
        }
    }

    /**
     * Only a self-made video is set up here: a poster only when there is exactly one picture,
     * controls on, no loop, size and total time info, then start and a seek to playPos when it is
     * positive. The bottom view is set up in either case.
     */
    public void load(VideoItem item, long playPos) {
        this.videoItem = item;
        if (!isExternalVideo) {
            if (item.getPicCount() == 1) {
                videoView.setPoster(item.getPicUrl(0));
            }
            videoView.setResizeMode(0);
            videoView.setTitle(item.getTitle());
            videoView.setControls(true);
            videoView.setSrc(item.getVideoUrl());
            videoView.setLoop(false);
            videoView.setInfo(item.getSize(), item.getTotalTime());
            videoView.start();
            if (playPos > 0) {
                videoView.seekTo(playPos);
            }
        }
        bottomView.onCreate(item);
    }

    /**
     * Back is offered first to the video, then closes the editor if it is visible, and only then
     * goes to the bottom view, whose answer is returned.
     */
    public boolean onBackPressed() {
        BLLog.d("onBackPressed");
        if (videoView != null && videoView.onBackPressed()) {
            return true;
        } else if (commentEditView.getVisibility() == VISIBLE) {
            commentEditView.hide();
            return true;
        }

        return bottomView.onBackPressed();
    }

    public void onDestroy() {
        Messager.removeListener(msgHandler);
        if (!isExternalVideo) {
            videoView.stop();
        }
        bottomView.onDestroy();
    }

    public void onPause() {
        videoView.pause();
    }

    public void onResume() {
        videoView.resume();
    }

    // controller clicked listener
    private ICommentToolBarListener commentToolBarListener = new ICommentToolBarListener() {
        @Override
        public void onChildClickListener(View v) {
            if (v.getId() == R.id.feed_cmt_toolbar_input) { // 输入框点击
                commentEditView.show();
            } else if (v.getId() == R.id.feed_cmt_toolbar_bubble) { // 气泡点击
                // With comments present the bubble toggles the list; with none it opens the editor
                // instead.
                if (commentToolBar.getCommentCount() != 0) {
                    bottomView.toggleCommentList();
                } else {
                    commentEditView.show();
                }
            } else if (v.getId() == R.id.feed_cmt_toolbar_share) {// 分享点击
                // 调用分享接口
                ShareDialog.showShareDialog(v.getContext(), videoItem);
            }
        }
    };

    private MsgHandler msgHandler = new MsgHandler() {

        @Override
        public void handleMessage(Message msg) {
            VideoDetailView.this.handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };
}
