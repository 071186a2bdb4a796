package com.raltarel.video;

/** What a video player offers its controls and its hosts. */
public interface VideoInterface {
    boolean onBackPressed();

    void onEvent(int event, int what, String msg, Object obj);

    void enableNetworkTip(boolean enableNeworkTip);

    VideoControlView getControlView();

    long getCurrentPosition();

    long getDuration();

    VideoItem getItem();

    long getPlayTime();

    boolean isFullscreen();

    boolean isPaused();

    boolean isPlaying();

    void pause();

    void resume();

    void seekTo(long position);

    void setAutoPlay(boolean autoPlay);

    void setControlView(VideoControlView controlView);

    void setControls(boolean controls);

    void setFullscreen(boolean fullscreen);

    void setInfo(long size, long duration);

    void setLoop(boolean loop);

    void setMuted(boolean muted);

    void setPoster(String poster);

    void setPreload(boolean preload);

    void setSrc(String src);

    void setStopWhenDetached(boolean stopWhenDetached);

    void setTitle(String title);

    void start();

    void startInternal();

    void stop();
}
