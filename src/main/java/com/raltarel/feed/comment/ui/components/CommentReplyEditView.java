/*
 * Adds a quoted comment to the edit bar. setQuoteItem stores the comment being replied to and
 * shows its user name in the hint. getQuoteItem returns that comment to callers. The no-argument
 * hide clears the text and restores the default hint.
 */
package com.raltarel.feed.comment.ui.components;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.raltarel.feed.R;
import com.raltarel.feed.comment.model.CommentItem;

public class CommentReplyEditView extends CommentEditView {

    protected CommentItem mQuoteItem;
    protected CheckBox mRepost;

    public CommentReplyEditView(Context context) {
        super(context);
    }

    public CommentItem getQuoteItem() {
        return mQuoteItem;
    }

    /**
     * Only this no-argument form resets the bar. Calling hide(boolean) directly keeps the quote
     * hint and, with false, the text.
     */
    @Override
    public void hide() {
        super.hide();
        mInput.setHint(R.string.araapp_feed_comment_input_hint);
        mInput.setText("");
    }

    /**
     * Runs from the base constructor. The listener set here replaces the base one and makes the
     * same submitComment call.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        mSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.submitComment();
                }
            }
        });
    }

    /**
     * Always reports false.
     */
    public boolean isRepost() {
        return false;
    }

    /**
     * Passing null restores the default prompt hint, and the stored item stays null.
     */
    public void setQuoteItem(CommentItem quoteItem) {
        mQuoteItem = quoteItem;
        if (mQuoteItem != null) {
            String reply = getResources().getString(R.string.appara_feed_reply_quote, mQuoteItem.getUserName());
            mInput.setHint(reply);
        } else {
            mInput.setHint(R.string.araapp_feed_comment_input_hint);
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
