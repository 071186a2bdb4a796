package com.raltarel.feed.comment.ui.cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.util.DateUtil;

/**
 * One comment: the poster's picture and name, the like button with its count, the text, and a line
 * with its time, reply count and a delete (own comments) or report button. A tap on like flips the
 * comment's like before the listener hears of it.
 */
public class CommentCell extends LinearLayout implements ICommentCell {

    private CommentItem item;
    private ICommentCellChild childListener;
    private ImageView avatar;
    private TextView name;
    private TextView like;
    private TextView content;
    private TextView info;
    private TextView report;
    private TextView delete;

    private final OnClickListener childClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == like) {
                item.setLiked(!item.isLiked());
                item.setLikeCount(Math.max(0, item.getLikeCount() + (item.isLiked() ? 1 : -1)));
                showLike();
            }
            if (childListener != null) {
                childListener.onCellChildClickListener(v, CommentCell.this);
            }
        }
    };

    public CommentCell(Context context) {
        super(context);
        int pad = BLDensity.dp2px(15);
        setPadding(pad, BLDensity.dp2px(12), pad, BLDensity.dp2px(12));
        avatar = new ImageView(context);
        avatar.setBackgroundColor(0xFFDDDDDD);
        addView(avatar, new LayoutParams(BLDensity.dp2px(32), BLDensity.dp2px(32)));
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        body.setPadding(BLDensity.dp2px(10), 0, 0, 0);
        addView(body, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        name = text(context, 0xFF406599, 14);
        head.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        like = text(context, 0xFF999999, 13);
        like.setId(R.id.feed_cmt_like);
        like.setOnClickListener(childClick);
        head.addView(like);
        body.addView(head);

        content = text(context, 0xFF222222, 16);
        content.setPadding(0, BLDensity.dp2px(6), 0, BLDensity.dp2px(6));
        body.addView(content);

        LinearLayout foot = new LinearLayout(context);
        info = text(context, 0xFF999999, 12);
        foot.addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        report = text(context, 0xFF999999, 12);
        report.setId(R.id.feed_cmt_report);
        report.setText(R.string.araapp_feed_comment_report);
        report.setOnClickListener(childClick);
        foot.addView(report);
        delete = text(context, 0xFF999999, 12);
        delete.setId(R.id.feed_cmt_delete);
        delete.setText(R.string.araapp_feed_comment_delete);
        delete.setOnClickListener(childClick);
        foot.addView(delete);
        body.addView(foot);
    }

    private static TextView text(Context context, int color, int sp) {
        TextView text = new TextView(context);
        text.setTextColor(color);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return text;
    }

    private void showLike() {
        like.setText((item.isLiked() ? "\u2665 " : "\u2661 ") + item.getLikeCount());
        like.setSelected(item.isLiked());
    }

    @Override
    public CommentItem getItem() {
        return item;
    }

    public void updateItem(CommentItem item) {
        this.item = item;
        avatar.setImageDrawable(null);
        if (!item.isEmptyAvatar()) {
            BLImageLoader.getInstance().loadImage(item.getUserAvatar(), avatar);
        }
        name.setText(item.getUserName());
        content.setText(item.getContent());
        String text = DateUtil.convertCommentTime(item.getDate());
        if (item.getReplyCount() > 0) {
            text += "  " + getResources().getString(R.string.araapp_feed_comment_replies,
                    Utils.convertCommentCount(item.getReplyCount()));
        }
        info.setText(text);
        showLike();
        report.setVisibility(item.isSelf() ? GONE : VISIBLE);
        delete.setVisibility(item.isSelf() ? VISIBLE : GONE);
    }

    public void setChildListener(ICommentCellChild listener) {
        childListener = listener;
    }
}
