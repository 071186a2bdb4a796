package com.raltarel.video;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

import java.util.Locale;

/**
 * The controls over a VideoView: title, a play/pause button in the middle, the length and size of
 * an idle video, a fullscreen toggle (a back button in fullscreen), a loading spinner and the
 * mobile network prompt. Buttons tell the player's listener (VideoView.EVENT_BTN_*) and drive the
 * player.
 */
public class VideoControlView extends FrameLayout {

    private VideoInterface videoInterface;
    private TextView titleView;
    private TextView playButton;
    private TextView infoView;
    private TextView fullscreenButton;
    private ProgressBar loadingView;
    private LinearLayout networkView;
    private boolean listMode = true;
    private boolean portrait = true;
    private boolean idle = true;

    public VideoControlView(Context context) {
        super(context);
        titleView = addText(context, Gravity.TOP | Gravity.LEFT, 16);
        titleView.setMaxLines(2);
        playButton = addText(context, Gravity.CENTER, 30);
        playButton.setText("\u25b6");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idle) {
                    videoInterface.onEvent(VideoView.EVENT_BTN_PLAY_CLICKED, 0, null, videoInterface.getItem());
                    videoInterface.start();
                } else if (videoInterface.isPaused()) {
                    videoInterface.onEvent(VideoView.EVENT_BTN_RESUME_CLICKED, 0, null, videoInterface.getItem());
                    videoInterface.resume();
                } else {
                    videoInterface.onEvent(VideoView.EVENT_BTN_PAUSE_CLICKED, 0, null, videoInterface.getItem());
                    videoInterface.pause();
                }
            }
        });
        infoView = addText(context, Gravity.BOTTOM | Gravity.LEFT, 12);
        fullscreenButton = addText(context, Gravity.BOTTOM | Gravity.RIGHT, 18);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean fullscreen = videoInterface.isFullscreen();
                videoInterface.onEvent(fullscreen ? VideoView.EVENT_BTN_FULLSCREEN_BACK_CLICKED
                        : VideoView.EVENT_BTN_FULLSCREEN_TOOGLE_CLICKED, 0, null, videoInterface.getItem());
                videoInterface.setFullscreen(!fullscreen);
            }
        });
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        networkView = new LinearLayout(context);
        networkView.setOrientation(LinearLayout.VERTICAL);
        networkView.setGravity(Gravity.CENTER);
        networkView.setBackgroundColor(0xcc000000);
        networkView.setClickable(true);
        TextView tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        tip.setText(R.string.araapp_feed_video_network_tip);
        networkView.addView(tip);
        TextView goOn = new TextView(context);
        goOn.setTextColor(Color.WHITE);
        goOn.setBackgroundColor(0xff3796d9);
        goOn.setPadding(BLDensity.dp2px(16), BLDensity.dp2px(6), BLDensity.dp2px(16), BLDensity.dp2px(6));
        goOn.setText(R.string.araapp_feed_video_network_continue);
        goOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNetworkView(false);
                videoInterface.startInternal();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = BLDensity.dp2px(12);
        networkView.addView(goOn, lp);
        addView(networkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        showLoadingView(false);
        showNetworkView(false);
        showIdleController(true);
    }

    private TextView addText(Context context, int gravity, int sp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setShadowLayer(2, 0, 0, Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        int pad = BLDensity.dp2px(10);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return text;
    }

    public void setVideoInterface(VideoInterface videoInterface) {
        this.videoInterface = videoInterface;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows the length (mm:ss) and size (MB) of the video while it is idle. */
    public void setVideoInfo(VideoItem item) {
        long seconds = item.mDuration / 1000;
        String info = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        if (item.mSize > 0) {
            info += String.format(Locale.US, "  %.1fMB", item.mSize / 1024.0 / 1024.0);
        }
        infoView.setText(info);
    }

    /** In a list the title shows over the video; on a detail page it is shown below it. */
    public void setListMode(boolean listMode) {
        this.listMode = listMode;
        updateTitle();
    }

    /** False in fullscreen, where the toggle turns into a back button. */
    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        fullscreenButton.setText(portrait ? "\u2922" : "\u2190");
        updateTitle();
    }

    private void updateTitle() {
        titleView.setVisibility(listMode || !portrait ? VISIBLE : GONE);
    }

    public void showIdleController(boolean show) {
        idle = show;
        playButton.setText(show ? "\u25b6" : "\u275a\u275a");
        playButton.setVisibility(VISIBLE);
        infoView.setVisibility(show ? VISIBLE : GONE);
        fullscreenButton.setVisibility(show ? GONE : VISIBLE);
        setPortrait(portrait);
    }

    public void showLoadingView(boolean show) {
        loadingView.setVisibility(show ? VISIBLE : GONE);
        playButton.setVisibility(show ? GONE : VISIBLE);
    }

    public void showNetworkView(boolean show) {
        networkView.setVisibility(show ? VISIBLE : GONE);
    }

    public void showPausedController() {
        playButton.setText("\u25b6");
    }

    public void showResumedController() {
        playButton.setText("\u275a\u275a");
    }
}
