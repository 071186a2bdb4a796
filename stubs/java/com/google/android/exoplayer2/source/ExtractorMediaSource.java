package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Stand-in for ExoPlayer 2, which no registry serves (it decodes nothing): only what VideoView uses. A media file by its uri. */
public class ExtractorMediaSource implements MediaSource {
    private ExtractorMediaSource() {
    }

    public static class Factory {

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource();
        }
    }
}
