package com.melrara.browser.channel;

/**
 * Called back with the channel the app runs in.
 */
public interface ChannelHandler {
    void channel_US();
}
