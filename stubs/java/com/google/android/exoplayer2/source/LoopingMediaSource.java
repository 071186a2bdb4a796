package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2, which no registry serves (it decodes nothing): only what VideoView uses. A source played over and over. */
public class LoopingMediaSource implements MediaSource {
    public LoopingMediaSource(MediaSource source) {
    }
}
