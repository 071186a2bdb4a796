package com.google.android.exoplayer2;

import android.content.Context;

/** Stand-in for ExoPlayer 2, which no registry serves (it decodes nothing): only what VideoView uses. */
public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
