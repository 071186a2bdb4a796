/*
 * Holds one short video page: a looping VideoView without controls that fills the frame, with a
 * SmallVideoCoverView stacked above it. The detail pager binds a FeedItem through updateItem right
 * after construction, then drives playback through IPage. onSelected starts the video and reports
 * a show; onUnSelected, onDestroy and hiding stop it; onPause and onResume pause and resume it.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltarel.feed.R;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.video.VideoView;

public class SmallVideoItemView extends FrameLayout implements ICell, IPage {

    /**
     * Set by updateItem and null before it, so getItem and the show report in onSelected expect
     * updateItem to have run.
     */
    private FeedItem item;
    private VideoView videoView;
    private SmallVideoCoverView coverView;

    public SmallVideoItemView(Context context) {
        super(context);
        init(context);
    }

    private void stopVideo() {
        videoView.stop();
    }

    private void pauseVideo() {
        videoView.pause();
    }

    private void resumeVideo() {
        videoView.resume();
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public void onClicked() {
    }

    public SmallVideoCoverView getSmallVideoCoverView() {
        return coverView;
    }

    /**
     * The video is added first and the cover second, so the cover is drawn above the video in this
     * FrameLayout.
     */
    protected void init(Context context) {
        videoView = new VideoView(context);
        videoView.setId(R.id.feed_item_videoplayer);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);

        addView(videoView);

        coverView = new SmallVideoCoverView(context);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(params1);
        addView(coverView);
    }

    @Override
    public void onReSelected() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSelected() {
        videoView.start();
        ReportManager.getSingleton().reportItemShow(item, 3000);
    }

    @Override
    public void onUnSelected() {
        stopVideo();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        stopVideo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            stopVideo();
        }
    }

    @Override
    public void onPause() {
        pauseVideo();
    }

    @Override
    public void onResume() {
        resumeVideo();
    }

    /**
     * The poster is set only when the item has at least one picture. The source comes from a
     * VideoItem or an AdVideoItem, and any other item type gets no source. Controls are hidden and
     * the video loops.
     */
    @Override
    public void updateItem(FeedItem item) {
        this.item = item;

        if (item.getPicCount() > 0) {
            videoView.setPoster(item.getPicUrl(0));
        }
        videoView.setResizeMode(5);
        videoView.setTitle(item.getTitle());
        videoView.setControls(false);
        if (item instanceof VideoItem) {
            videoView.setSrc(((VideoItem) item).getVideoUrl());
        } else if (item instanceof AdVideoItem) {

            videoView.setSrc(((AdVideoItem) item).getVideoUrl());
        }
        videoView.setLoop(true);
        coverView.setData(item);
    }

    /**
     * Events come from the inner VideoView, whose parent is this view; the detail listener uses
     * that parent to map an event back to getItem.
     */
    public void setVideoViewEventListener(VideoView.EventListener listener) {
        videoView.setEventListener(listener);
    }
}
