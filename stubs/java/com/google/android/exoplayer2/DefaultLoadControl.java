package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2, which no registry serves (it decodes nothing): only what VideoView uses. */
public class DefaultLoadControl {
}
