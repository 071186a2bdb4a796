package com.raltarel.feed.ui.cells;

import android.content.Context;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.video.VideoView;

/**
 * Templates 114 and 123: a video that plays in the list (its VideoView is a direct child of the
 * cell), then its title and tag line.
 */
public class VideoCell extends BaseCell {

    private VideoView mVideoView;

    public VideoCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        mVideoView = new VideoView(context);
        mVideoView.setId(R.id.feed_item_videoplayer);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (BLDensity.getScreenWidth() - BLDensity.dp2px(30)) * 9 / 16));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = BLDensity.dp2px(8);
        addView(mTitle, lp);
        addView(createInfoView(context), lp);
    }

    public void setVideoViewEventListener(VideoView.EventListener listener) {
        mVideoView.setEventListener(listener);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);
        mVideoView.setPoster(item.getPicCount() > 0 ? item.getPicUrl(0) : null);
        mVideoView.setTitle(item.getTitle());
        if (item instanceof VideoItem) {
            VideoItem video = (VideoItem) item;
            mVideoView.setSrc(video.getVideoUrl());
            mVideoView.setInfo(video.getSize(), video.getTotalTime());
        } else if (item instanceof AdVideoItem) {
            AdVideoItem video = (AdVideoItem) item;
            mVideoView.setSrc(video.getVideoUrl());
            mVideoView.setInfo(video.getSize(), video.getTotalTime());
        }
        mVideoView.setControls(true);
        mVideoView.getControlView().setListMode(true);
    }

    /** Plays the cell's video in place. */
    public void startPlay() {
        mVideoView.start();
    }
}
