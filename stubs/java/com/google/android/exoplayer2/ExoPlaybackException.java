package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2, which no registry serves (it decodes nothing): only what VideoView uses. The stand-in raises none. */
public class ExoPlaybackException extends Exception {
    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
