package com.raltarel.feed.comment.model;

/** A reply to a comment; likes of it are sent with its replyId. */
public class CommentReplyItem extends CommentItem {
    private String replyId;

    public String getReplyId() {
        return replyId;
    }
}
