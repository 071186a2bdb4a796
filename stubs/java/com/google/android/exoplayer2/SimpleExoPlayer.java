package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2, which no registry serves (it decodes nothing): only what VideoView uses.
 * The player keeps the state and the clock of a playback: a prepared source becomes ready on the
 * main looper (listeners are told, the first frame counts as rendered), and the position runs
 * while it plays.
 */
public class SimpleExoPlayer {
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    private int state = Player.STATE_IDLE;
    private long position;
    private long playingSince;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            position = 0;
        }
        setState(Player.STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setState(Player.STATE_READY);
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
            }
        });
    }

    public void setVideoTextureView(TextureView textureView) {
    }

    /** Nothing is played aloud here, so the volume has nothing to change. */
    public void setVolume(float audioVolume) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        playingSince = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        setState(state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        boolean playing = playWhenReady && state == Player.STATE_READY;
        return position + (playing ? SystemClock.elapsedRealtime() - playingSince : 0);
    }

    /** 0: the length of a source that is not decoded is unknown. */
    public long getDuration() {
        return 0;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        playingSince = SystemClock.elapsedRealtime();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoListeners.clear();
        state = Player.STATE_IDLE;
    }

    private void setState(int newState) {
        if (newState == Player.STATE_READY && state != Player.STATE_READY) {
            playingSince = SystemClock.elapsedRealtime();
        }
        state = newState;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
