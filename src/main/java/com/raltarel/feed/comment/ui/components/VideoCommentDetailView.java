package com.raltarel.feed.comment.ui.components;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvodor.http.HttpClient;
import com.raltarel.core.BLLog;
import com.raltarel.core.account.Account;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.comment.ICommentListener;
import com.raltarel.feed.comment.ICommentToolBarListener;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.task.CommentDeleteTask;
import com.raltarel.feed.comment.task.CommentLikeTask;
import com.raltarel.feed.comment.task.CommentReplyCountTask;
import com.raltarel.feed.comment.ui.cells.CommentCell;
import com.raltarel.feed.comment.ui.cells.ICommentCell;
import com.raltarel.feed.comment.ui.cells.ICommentCellChild;
import com.raltarel.feed.jubao.WkFeedReportHelper;
import com.raltarel.feed.model.FeedItem;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A comment with its replies: the reply count, the comment (like, report, delete), the replies,
 * and a toolbar to like it or write a reply (which needs sign-in). Shown over a video's page, and
 * as the content of CommentDetailFragment.
 */
public class VideoCommentDetailView extends FrameLayout {

    private TextView countView;
    private CommentCell commentCell;
    private LinearLayout replyList;
    private CommentReplyToolBar toolBar;
    private CommentReplyEditView editView;
    private FeedItem feedItem;
    private CommentItem comment;

    private MsgHandler handler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 58202022 && msg.arg1 >= 0) {
                countView.setText(getResources().getString(R.string.araapp_feed_comment_replies, String.valueOf(msg.arg1)));
            } else if (msg.what == 58202024 && msg.arg1 == 1) {
                loadReplyCount();
            } else if (msg.what == 58202017 && msg.arg1 == 1) {
                submitListener.submitComment();
            }
        }
    };

    private ICommentListener submitListener = new ICommentListener() {
        @Override
        public void showCommentEditView() {
            editView.show();
        }

        @Override
        public void hideCommentEditView() {
            editView.hide();
        }

        @Override
        public void submitComment() {
            String content = editView.getContent();
            if (TextUtils.isEmpty(content.trim())) {
                return;
            }
            if (!BLAccountManager.getInstance().isLogin()) {
                BLAccountManager.getInstance().login(getContext());
                return;
            }
            CommentItem reply = new CommentItem();
            reply.setContent(content);
            reply.setSelf(true);
            reply.setDate(System.currentTimeMillis());
            Account account = BLAccountManager.getInstance().getAccount();
            reply.setUserId(account.getUserId());
            reply.setUserName(account.getNickName());
            reply.setUserAvatar(account.getAvatar());
            addReply(reply);
            MsgApplication.getSlaveExecutor().execute(new ReplySubmitTask(handler.getName(), FeedApp.REPLY_SUBMIT_PID,
                    feedItem, comment, "content", content));
            editView.hide(true);
        }
    };

    public VideoCommentDetailView(Context context) {
        super(context);
        setBackgroundResource(R.color.araapp_framework_white_color);
        setClickable(true);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = BLDensity.dp2px(15);
        countView.setPadding(pad, pad, pad, pad);
        page.addView(countView);

        ScrollView scrollView = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        commentCell = new CommentCell(context);
        commentCell.setChildListener(new ICommentCellChild() {
            @Override
            public void onCellChildClickListener(View child, ICommentCell cell) {
                onCommentChildClicked(child);
            }
        });
        list.addView(commentCell);
        replyList = new LinearLayout(context);
        replyList.setOrientation(LinearLayout.VERTICAL);
        replyList.setPadding(BLDensity.dp2px(40), 0, 0, 0);
        list.addView(replyList);
        scrollView.addView(list);
        page.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        toolBar = new CommentReplyToolBar(context);
        toolBar.setListener(new ICommentToolBarListener() {
            @Override
            public void onChildClickListener(View v) {
                if (v.getId() == R.id.feed_cmt_toolbar_input) {
                    editView.setQuoteItem(comment);
                    editView.show();
                } else if (v.getId() == R.id.feed_cmt_toolbar_like) {
                    comment.setLiked(!comment.isLiked());
                    comment.setLikeCount(Math.max(0, comment.getLikeCount() + (comment.isLiked() ? 1 : -1)));
                    commentCell.updateItem(comment);
                    like();
                }
            }
        });
        page.addView(toolBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BLDensity.dp2px(45)));

        editView = new CommentReplyEditView(context);
        editView.setVisibility(GONE);
        editView.setListener(submitListener);
        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editView.hide();
            }
        });
        addView(editView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void onCommentChildClicked(View child) {
        if (child.getId() == R.id.feed_cmt_like) {
            toolBar.updateLike(comment.isLiked());
            like();
        } else if (child.getId() == R.id.feed_cmt_report) {
            WkFeedReportHelper.getInstance().reportComment(getContext(), feedItem.getID(), feedItem.getDocId(),
                    comment.getCmtId(), 1);
        } else if (child.getId() == R.id.feed_cmt_delete) {
            MsgApplication.getSlaveExecutor().execute(new CommentDeleteTask(handler.getName(), 58202023, feedItem, comment));
            onBackPressed();
        }
    }

    private void like() {
        MsgApplication.getSlaveExecutor().execute(new CommentLikeTask(handler.getName(), 58202012, feedItem, comment));
    }

    private void onReplyChildClicked(View child, CommentItem reply, CommentCell cell) {
        if (child.getId() == R.id.feed_cmt_like) {
            MsgApplication.getSlaveExecutor().execute(new ReplySubmitTask(handler.getName(), FeedApp.REPLY_LIKE_PID,
                    feedItem, comment, "replyId", reply.getCmtId(), "op", reply.isLiked() ? "1" : "0"));
        } else if (child.getId() == R.id.feed_cmt_report) {
            WkFeedReportHelper.getInstance().reportComment(getContext(), feedItem.getID(), feedItem.getDocId(),
                    reply.getCmtId(), 1);
        } else if (child.getId() == R.id.feed_cmt_delete) {
            MsgApplication.getSlaveExecutor().execute(new ReplySubmitTask(handler.getName(), FeedApp.REPLY_DELETE_PID,
                    feedItem, comment, "replyId", reply.getCmtId()));
            replyList.removeView(cell);
        }
    }

    private void loadReplyCount() {
        MsgApplication.getSlaveExecutor().execute(new CommentReplyCountTask(handler.getName(), 58202022, feedItem, comment));
    }

    private void addReply(final CommentItem reply) {
        final CommentCell cell = new CommentCell(getContext());
        cell.updateItem(reply);
        cell.setChildListener(new ICommentCellChild() {
            @Override
            public void onCellChildClickListener(View child, ICommentCell c) {
                onReplyChildClicked(child, reply, cell);
            }
        });
        replyList.addView(cell, 0);
    }

    /** Shows the comment of the item, with the replies it came with, and asks for its reply count. */
    public void load(FeedItem item, CommentItem comment) {
        feedItem = item;
        this.comment = comment;
        Messager.addListener(handler);
        handler.register(58202017);
        commentCell.updateItem(comment);
        toolBar.updateLike(comment.isLiked());
        countView.setText(getResources().getString(R.string.araapp_feed_comment_replies,
                String.valueOf(comment.getReplyCount())));
        replyList.removeAllViews();
        List<CommentItem> replies = comment.getQuoteReplys();
        for (int i = 0; replies != null && i < replies.size(); i++) {
            addReply(replies.get(i));
        }
        loadReplyCount();
    }

    /** Closes the editor, else the view; true when it was shown. */
    public boolean onBackPressed() {
        if (editView.getVisibility() == VISIBLE) {
            editView.hide();
            return true;
        }
        if (getVisibility() != VISIBLE) {
            return false;
        }
        Messager.removeListener(handler);
        setVisibility(GONE);
        return true;
    }

    /**
     * Posts a reply to a comment (cmt002003), or likes or deletes one of its replies, with the given
     * name and value pairs; replies arg1 1 when the server took it, else 0.
     */
    private static class ReplySubmitTask implements Runnable {
        private final String handlerName;
        private final String action;
        private final FeedItem feedItem;
        private final CommentItem comment;
        private final String[] extras;

        ReplySubmitTask(String handlerName, String action, FeedItem feedItem, CommentItem comment, String... extras) {
            this.handlerName = handlerName;
            this.action = action;
            this.feedItem = feedItem;
            this.comment = comment;
            this.extras = extras;
        }

        @Override
        public void run() {
            HashMap<String, String> params = new HashMap<>();
            FeedApp app = FeedApp.getSingleton();
            String[][] ids = {{"uhid", app.getUHID()}, {"openId", app.getOpenId()}, {"dhid", app.getDHID()}};
            for (String[] id : ids) {
                if (!TextUtils.isEmpty(id[1])) {
                    params.put(id[0], id[1]);
                }
            }
            params.put("newsId", feedItem.getID());
            params.put("docId", feedItem.getDocId());
            params.put("cmtId", comment.getCmtId());
            for (int i = 0; i + 1 < extras.length; i += 2) {
                params.put(extras[i], extras[i + 1]);
            }
            byte[] data = new HttpClient(app.getFeedCommentUrl("/cmt.sec"))
                    .post(HttpClient.convertParam(app.signParams(action, params)).getBytes());
            boolean ok = false;
            try {
                ok = data != null && new JSONObject(new String(data, "UTF-8")).optInt("retCd", -1) == 0;
            } catch (Exception e) {
                BLLog.e(e);
            }
            Messager.sendRawObject(handlerName, 58202024, ok ? 1 : 0, 0, null);
        }
    }
}
