package com.raltarel.feed.share;

/** The feed's share service, created by FeedApp; sharing itself goes through ShareDialog. */
public class ShareManager {
}
