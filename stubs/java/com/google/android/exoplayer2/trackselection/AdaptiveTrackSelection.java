package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Stand-in for ExoPlayer 2, which no registry serves (it decodes nothing): only what VideoView uses. */
public class AdaptiveTrackSelection {

    public static class Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
