/*
 * An embeddable video view that stacks a poster image, a container for the video TextureView and a
 * control overlay, and plays the video with ExoPlayer. Setters store their settings in a
 * VideoItem, and most of those settings are read when playback starts. start validates the source
 * and may first show a mobile-network tip; otherwise startInternal builds the texture view and
 * player, subscribes to a message, shows loading and keeps the screen on. stop undoes each of
 * those steps. A non-null textureView marks a running session, and fullscreen moves the container
 * and overlay into the activity's decor view.
 */
package com.raltarel.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raltarel.core.BLLog;
import com.raltarel.core.BLMeasure;
import com.raltarel.core.android.BLActivity;
import com.raltarel.core.android.BLNetwork;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * Implements VideoInterface so the control overlay, given this view through setVideoInterface, can
 * call back into playback and event methods.
 */
public class VideoView extends FrameLayout implements VideoInterface {

    /**
     * Receives every event this view reports; the two-argument onEvent passes what as 0 and msg as
     * null.
     */
    public interface EventListener {
        public void onEvent(final VideoView videoView, final int event, final int what, final String msg, final Object obj);
    }

    /**
     * Codes fall into groups: 1 to 6 for button clicks, 101 to 104 for method calls, 401 to 404
     * for calls with no source, and 500 for playback errors. Within this class only 101, 104, 401,
     * 404 and 500 are raised.
     */
    public static final int EVENT_SET_CURRENT_VIEW = 200;
    public static final int EVENT_BTN_PLAY_CLICKED = 1;
    public static final int EVENT_BTN_PAUSE_CLICKED = 2;
    public static final int EVENT_BTN_RESUME_CLICKED = 3;
    public static final int EVENT_BTN_STOP_CLICKED = 4;
    public static final int EVENT_BTN_FULLSCREEN_TOOGLE_CLICKED = 5;
    public static final int EVENT_BTN_FULLSCREEN_BACK_CLICKED = 6; // fullscreen on control view back clicked

    public static final int EVENT_METHOD_START_CALL = 101;
    public static final int EVENT_METHOD_PAUSE_CALL = 102;
    public static final int EVENT_METHOD_RESUME_CALL = 103;
    public static final int EVENT_METHOD_STOP_CALL = 104;

    public static final int EVENT_ERROR_START_INVALID_SRC = 401;
    public static final int EVENT_ERROR_PAUSE_INVALID_SRC = 402;
    public static final int EVENT_ERROR_RESUME_INVALID_SRC = 403;
    public static final int EVENT_ERROR_STOP_INVALID_SRC = 404;
    public static final int EVENT_ERROR_PLAY = 500;

    /**
     * Passed to VideoTextureView when it is created; resizeMode defaults to RESIZE_MODE_FIT.
     */
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;
    public static final int RESIZE_MODE_FIXED_HEIGHT_OR_RESIZE_MODE_FIXED_WIDTH = 5;

    private int resizeMode;
    private boolean fullscreen;
    /**
     * Turned off while fullscreen and back on when fullscreen ends; onDetachedFromWindow reads it.
     */
    private boolean stopWhenDetached = true;

    private ImageView posterView;
    /**
     * Holds the texture view and is the layer that moves to the decor view in fullscreen;
     * posterView never moves.
     */
    private FrameLayout surfaceContainer;
    private VideoControlView controlView;
    /**
     * Non-null exactly from startInternal until stop, so isPlaying, start and stop all use it as
     * the session flag.
     */
    private VideoTextureView textureView;
    private EventListener eventListener;
    /**
     * Exists only during a session; stop releases it and sets it to null.
     */
    private SimpleExoPlayer player;
    private BLMeasure playTimer;
    private long playTime;
    private long cachedDuration;

    /**
     * Children are added poster, surface container, then controls, so later layers draw on top.
     * The controls stay GONE until setControls(true). The timer name joins the class name and this
     * instance's hash code.
     */
    public VideoView(Context context) {
        super(context);
        resizeMode = RESIZE_MODE_FIT;

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(posterView, params);

        surfaceContainer = new FrameLayout(context);
        addView(surfaceContainer, params);

        controlView = new VideoControlView(context);
        controlView.setVideoInterface(this);
        controlView.setVisibility(View.GONE);
        addView(controlView, params);

        playTimer = new BLMeasure(getClass().getSimpleName() + "-" + hashCode());
    }

    /**
     * Returns true, consuming the back press, only when it leaves fullscreen; otherwise false so
     * the caller handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (isFullscreen()) {
            setFullscreen(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A paused session still counts as playing here, so detaching stops it too unless
        // fullscreen has cleared stopWhenDetached.
        if (stopWhenDetached && isPlaying()) {
            stop();
        }
        if (controlView != null) {
            controlView.showNetworkView(false);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The parent check keeps addView from being called on a view that already has a parent, which
     * Android rejects with an IllegalStateException.
     */
    private void addTextureView() {
        if (textureView != null && textureView.getParent() == null) {
            BLLog.d("addTextureView:" + textureView);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            surfaceContainer.addView(textureView, params);
        }
    }

    /**
     * Created lazily with the resizeMode current at that moment, so setResizeMode only affects the
     * next session.
     */
    private void initTextureView() {
        if (textureView == null) {
            BLLog.d("initTextureView");
            textureView = new VideoTextureView(getContext(), resizeMode);
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * Runs only when no player exists. Source, loop and mute settings are read from item here, so
     * changing them mid-session does not rebuild the source.
     */
    private void initPlayer(Context context) {
        if (player == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            Context appCtx = MsgApplication.getAppContext();
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(appCtx), trackSelector, new DefaultLoadControl());
            // Listeners are attached before prepare so no state change from preparing is missed.
            player.addVideoListener(videoListener);
            player.addListener(playerListener);
            DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context.getApplicationContext(), Util.getUserAgent(context.getApplicationContext(), context.getPackageName()), bandwidthMeter);
            MediaSource videoSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(item.mSrc));
            // With looping on, the extractor source is wrapped so it repeats, which keeps the
            // ended state from being reached.
            if (item.mLoop) {
                videoSource = new LoopingMediaSource(videoSource);
            }
            // The two true arguments reset position and state, so each session starts from the
            // beginning.
            player.prepare(videoSource, true, true);
            player.setVolume(item.mMuted ? 0f : 1f);

            // attach the texture view to the player, detaching any previous surface
            player.setVideoTextureView(textureView);

            // Playback begins as soon as enough media is buffered.
            player.setPlayWhenReady(true);
        }
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void onEvent(int event, Object obj) {
        if (eventListener != null) {
            eventListener.onEvent(this, event, 0, null, obj);
        }
    }

    @Override
    public void onEvent(int event, int what, String msg, Object obj) {
        if (eventListener != null) {
            eventListener.onEvent(this, event, what, msg, obj);
        }
    }

    @Override
    public void enableNetworkTip(boolean enableNeworkTip) {
        // Read by start and by onMessage to decide whether the mobile-network view appears.
        this.item.mEnableNeworkTip = enableNeworkTip;
    }

    @Override
    public VideoControlView getControlView() {
        return controlView;
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 when no session is running.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        // A player value of 0 or below, or no player, falls back to cachedDuration, which survives
        // stop until the next startInternal clears it.
        long duration = player != null ? player.getDuration() : 0;
        if (duration <= 0) {
            duration = cachedDuration;
        }
        return duration;
    }

    @Override
    public VideoItem getItem() {
        return item;
    }

    @Override
    public long getPlayTime() {
        return playTime;
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public boolean isPaused() {
        // True only while a player exists with playWhenReady cleared, so a stopped view is neither
        // paused nor playing.
        return player != null && !player.getPlayWhenReady();
    }

    @Override
    public boolean isPlaying() {
        // Stays true while paused, because it only checks the texture view.
        return textureView != null;
    }

    @Override
    public void pause() {
        // Does nothing without a player; each pause ends the timer segment that resume starts.
        if (player != null) {
            playTimer.end();
            player.setPlayWhenReady(false);
            controlView.showPausedController();
        }
    }

    @Override
    public void resume() {
        if (player != null) {
            playTimer.start();
            player.setPlayWhenReady(true);
            controlView.showResumedController();
        }
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        item.mAutoPlay = autoPlay;
    }

    @Override
    public void setControlView(VideoControlView controlView) {
        // A null argument is ignored. Only the field changes; the new view is not added to this
        // layout or handed this view as its VideoInterface here.
        if (controlView != null) {
            this.controlView = controlView;
        }
    }

    @Override
    public void setControls(boolean controls) {
        item.mControls = controls;
        // Changes the visibility of whichever control view is current at the time.
        controlView.setVisibility(controls ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        Context context = getContext();
        // Does nothing outside an Activity or without a session, which is why stop leaves
        // fullscreen before it clears textureView.
        if (!(context instanceof Activity) || textureView == null) {
            return;
        }
        Activity activity = (Activity)context;
        FrameLayout decorView = (FrameLayout)activity.getWindow().getDecorView();

        if (fullscreen) {
            this.fullscreen = true;
            setStopWhenDetached(false);
            BLActivity.setFullscreen(activity);
            // Landscape is requested only for landscape video; portrait video keeps the current
            // orientation.
            boolean horizontal = textureView.isLandscapeVideo();
            if (horizontal) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            // Each view is removed from this layout before it is added to the decor view, because
            // a view can have only one parent.
            removeView(surfaceContainer);
            removeView(controlView);

            LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            surfaceContainer.setBackgroundColor(Color.BLACK);
            decorView.addView(surfaceContainer, params);
            decorView.addView(controlView, params);
            controlView.setPortrait(false);
        } else {
            this.fullscreen = false;
            setStopWhenDetached(true);
            BLActivity.clearFullscreen(activity);
            // Leaving fullscreen always requests portrait, whatever orientation was set before.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            decorView.removeView(surfaceContainer);
            decorView.removeView(controlView);

            LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Adding the container before the controls keeps the constructor's stacking, with the
            // poster at index 0 below both.
            addView(surfaceContainer, params);
            addView(controlView, params);
            controlView.setPortrait(true);
        }
    }

    @Override
    public void setInfo(long size, long duration) {
        // Also sends the updated item to the control view so it can show the size and duration.
        item.mSize = size;
        item.mDuration = duration;
        if (controlView != null) {
            controlView.setVideoInfo(item);
        }
    }

    @Override
    public void setLoop(boolean loop) {
        item.mLoop = loop;
    }

    @Override
    public void setMuted(boolean muted) {
        item.mMuted = muted;
        // Applied at once during a session; otherwise initPlayer applies it when the next session
        // starts.
        if (player != null) {
            player.setVolume(muted ? 0f : 1f);
        }
    }

    @Override
    public void setPoster(String poster) {
        item.mPoster = poster;
        if (posterView != null) {
            // Loads the image straight away into the bottom layer.
            BLImageLoader.getInstance().loadImage(item.mPoster, posterView);
        }
    }

    @Override
    public void setPreload(boolean preload) {
        item.mPreload = preload;
    }

    public void setResizeMode(int mode) {
        this.resizeMode = mode;
    }

    @Override
    public void setSrc(final String src) {
        // Read only by start, stop and initPlayer; a change during a session does not affect the
        // player already built.
        item.mSrc = src;
    }

    @Override
    public void setStopWhenDetached(boolean stopWhenDetached) {
        this.stopWhenDetached = stopWhenDetached;
    }

    @Override
    public void setTitle(final String title) {
        item.mTitle = title;
        controlView.setTitle(title);
    }

    @Override
    public void start() {
        BLLog.d("start:" + item.mTitle + " " + item.mSrc);
        // The source is checked before the double-start guard, so a missing source always raises
        // 401.
        if (item.mSrc == null) {
            BLLog.e("invalid video src");
            onEvent(EVENT_ERROR_START_INVALID_SRC, item);
            return;
        }

        if (textureView != null) {
            BLLog.e("called start twice!!");
            return;
        }

        onEvent(EVENT_METHOD_START_CALL, item);
        // When the tip applies, playback waits until startInternal is called, and the start-call
        // event has already fired.
        if (item.mEnableNeworkTip && BLNetwork.isMobileNetwork(getContext())) {
            controlView.showNetworkView(true);
        } else {
            startInternal();
        }
    }

    @Override
    public void startInternal() {
        if (textureView != null) {
            BLLog.e("called startInternal twice!!");
            return;
        }

        // Both values are cleared so getPlayTime and getDuration never carry over from a previous
        // session.
        playTime = 0;
        cachedDuration = 0;
        playTimer.start();

        // The texture view must exist before initPlayer, because setVideoTextureView binds
        // whatever textureView holds.
        initTextureView();
        addTextureView();
        initPlayer(getContext());

        // The network message is handled only during a session, and stop removes the listener.
        Messager.addListener(messageHandler);

        // The loading view stays visible until onRenderedFirstFrame hides it.
        controlView.showLoadingView(true);
        controlView.showIdleController(false);

        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void stop() {
        BLLog.d("stop:" + item.mTitle + " " + item.mSrc);
        // As in start, a missing source raises its error before any other check.
        if (item.mSrc == null) {
            BLLog.e("invalid video src");
            onEvent(EVENT_ERROR_STOP_INVALID_SRC, item);
            return;
        }

        // Hidden before the guard, so a pending network tip is cleared even when no session is
        // running.
        controlView.showNetworkView(false);

        if (textureView == null) {
            BLLog.e("called stop twice!!");
            return;
        }

        // The timer's return value becomes playTime, which getPlayTime returns until the next
        // startInternal.
        playTime = playTimer.stop();
        onEvent(EVENT_METHOD_STOP_CALL, item);
        // Fullscreen must end while textureView is still set, because setFullscreen returns early
        // without it.
        if (isFullscreen()) {
            setFullscreen(false);
        }

        // Clears the black background set by fullscreen or by onVideoSizeChanged.
        surfaceContainer.setBackgroundResource(0);
        if (textureView != null) {
            surfaceContainer.removeView(textureView);
            textureView = null;
        }

        if (player != null) {
            // Listeners come off before release so callbacks cannot reach this view after the
            // player is gone.
            player.removeVideoListener(videoListener);
            player.removeListener(playerListener);
            player.release();
            player = null;
        }

        Messager.removeListener(messageHandler);

        controlView.showLoadingView(false);
        controlView.showIdleController(true);

        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Field initializers run before the constructor body, so every setter can use item before any
     * session starts.
     */
    private VideoItem item = new VideoItem();

    /**
     * Every callback only logs; the player draws to the surface through setVideoTextureView.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            BLLog.d("onSurfaceTextureAvailable:%s %s", width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            BLLog.d("onSurfaceTextureSizeChanged");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            BLLog.d("onSurfaceTextureDestroyed");
            // Under TextureView's contract, returning false means the view does not release the
            // SurfaceTexture itself when it is destroyed.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            BLLog.d("onSurfaceTextureUpdated");
        }
    };

    /**
     * The id this handler subscribes to; it must match the case in onMessage.
     */
    private static final int[] MESSAGE_IDS = new int[] {
            58000005,
    };

    private MsgHandler messageHandler = new MsgHandler(MESSAGE_IDS) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    private void onMessage(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // With the network tip enabled, an arg1 of 0 is passed on as mobile true; any other
            // value passes false.
            case 58000005: {
                if (item.mEnableNeworkTip) {
                    pauseForNetwork(arg1 == 0);
                }
                break;
            }
        }
    }

    private void pauseForNetwork(boolean mobile) {
        // Only mobile true during a session has any effect; no branch resumes playback when the
        // message reports otherwise.
        if (mobile && isPlaying()) {
            pause();
            controlView.showNetworkView(true);
        }
    }

    private VideoListener videoListener = new VideoListener() {

        @Override
        public void onRenderedFirstFrame() {
            BLLog.d("onRenderedFirstFrame");
            controlView.showLoadingView(false);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            BLLog.d("onVideoSizeChanged:width:%s height:%s pixelWidthHeightRatio:%s", width, height, pixelWidthHeightRatio);
            // Pixel aspect ratio is applied to width. For example, 1920 by 1080 at 1.0 gives about
            // 1.78, and a height of 0 falls back to 1 instead of dividing by zero.
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            textureView.setAspectRatio(aspectRatio);
            textureView.setVideoSize(width, height);

            // The texture view decides whether the video leaves uncovered areas, and those areas
            // are painted black.
            if (textureView.isNeedBlackBg()) {
                BLLog.d("need set black bg");
                surfaceContainer.setBackgroundColor(Color.BLACK);
            }
        }
    };

    private Player.EventListener playerListener = new Player.EventListener() {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            BLLog.d("onLoadingChanged:" + isLoading);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            BLLog.e(error);
            // The error's type goes out as what and its cause's message as msg, then stop tears
            // the session down.
            onEvent(EVENT_ERROR_PLAY, error.type, error.getCause().getMessage(), null);
            stop();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            BLLog.d("onPlayerStateChanged:" + playWhenReady + " " + playbackState);
            // Local values equal to ExoPlayer's Player.STATE_READY and Player.STATE_ENDED.
            final int STATE_READY = 3;
            final int STATE_ENDED = 4;

            switch (playbackState) {
                case STATE_READY:
                    // Only the first ready state with a known duration records it; later ready
                    // states keep that value.
                    if (cachedDuration <= 0) {
                        // If the player still reports an unknown, non-positive duration,
                        // cachedDuration stays at or below 0 and the next ready state tries again.
                        cachedDuration = player.getDuration();
                    }
                    break;
                case STATE_ENDED:
                    // Reaching the end releases everything, just as a stop call would, and raises
                    // the stop event.
                    stop();
                    break;
            }
        }

        public void onRepeatModeChanged(int repeatMode) {
        }

        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            BLLog.d("onTracksChanged");
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            BLLog.d("onTimelineChanged");
        }
    };

}
