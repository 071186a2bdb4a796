package com.raltarel.video;

/** The settings of one playback of a VideoView. */
public class VideoItem {
    public String mSrc;
    public String mTitle;
    public String mPoster;
    public boolean mLoop;
    public boolean mMuted;
    public boolean mAutoPlay;
    public boolean mControls;
    public boolean mPreload;
    public boolean mEnableNeworkTip;
    public long mSize;
    public long mDuration;
}
