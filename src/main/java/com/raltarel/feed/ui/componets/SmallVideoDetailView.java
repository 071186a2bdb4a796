/*
 * Shows a full-screen, black-backed pager of short video items, one SmallVideoItemView (or
 * SmallVideoAdItemView for an AdVideoItem) per feed item, and pages in more items when the last
 * page is built. load() supplies the first items and the scene and channel, and select() registers
 * the message handler and picks the start page. From then on, page changes start the new item and
 * stop the old one through IPage callbacks. Building the last page runs a FeedListTask whose
 * result comes back as a message and is appended to the adapter. Playback events and refreshes go
 * to ReportManager, and onDragScroll fades the background and hints while the content is dragged.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.task.FeedListTask;
import com.raltarel.video.VideoView;

import java.util.ArrayList;

public class SmallVideoDetailView extends RelativeLayout {

    private ViewPager pager;
    private SmallVideoPagerAdapter adapter;
    private TextView topHintView;
    private TextView bottomHintView;
    /**
     * Position of the page that last got onSelected; -1 until the first selection, so no
     * onUnSelected is sent for a page that was never started.
     */
    private int currentPosition = -1;

    /**
     * True while a load-more request is pending; set in instantiateItem and cleared in
     * onFeedListLoaded, so building the last page starts at most one request at a time.
     */
    private boolean loadingMore;
    /**
     * Feed page already loaded; starts at 1, rises by one for each non-empty load-more result, and
     * can be overwritten by setPageNo or by message 58202015.
     */
    private int pageNo = 1;
    private String scene;
    private String channelId;

    /**
     * Each page is an item view tagged with its FeedItem; the tag lets both the pager and the
     * selection listener find an existing page instead of building a second one.
     */
    class SmallVideoPagerAdapter extends PagerAdapter {

        private ArrayList<FeedItem> items = new ArrayList<FeedItem>();

        public FeedItem getItemAt(int position) {
            return items.get(position);
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later addItems calls append into
         * that same list; null clears the current list instead. The pager is not notified here, so
         * load calls notifyDataSetChanged afterwards.
         */
        public void setItems(ArrayList<FeedItem> items) {
            if (items == null) {
                this.items.clear();
            } else {
                this.items = items;
            }
        }

        /**
         * Null is ignored, and the pager is only told of the change when refresh is true.
         */
        public void addItems(ArrayList<FeedItem> items, boolean refresh) {
            if (items != null) {
                this.items.addAll(items);
                if (refresh) {
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final FeedItem item = items.get(position);
            BLLog.d("instantiateItem position:" + position + " " + item);
            // A page already attached under this item's tag is reused; this happens when
            // onPageSelected built the page itself before the pager asked for it.
            View view = pager.findViewWithTag(item);
            if (view != null) {
                BLLog.d("childview has added:" + view);
                return view;
            }

            SmallVideoItemView itemView;
            if (item instanceof AdVideoItem) {
                itemView = new SmallVideoAdItemView(container.getContext());
            } else {
                itemView = new SmallVideoItemView(container.getContext());
            }
            itemView.setTag(item);
            itemView.updateItem(item);
            itemView.setVideoViewEventListener(videoEventListener);

            container.addView(itemView);
            // Building the last page, e.g. position 9 of 10 items, starts one load-more request
            // unless one is already pending; the item must be an ExtFeedItem for the cast to
            // supply its tab and channel.
            if (!loadingMore && position == items.size() - 1) {
                loadingMore = true;
                loadMore((ExtFeedItem) item);
            }

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container == null || !(object instanceof View)) {
                return;
            }

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Exceptions from the base finishUpdate are logged and swallowed, so a failed page
            // update does not propagate out of the pager.
            try {
                super.finishUpdate(container);
            } catch (Exception e) {
                BLLog.e("Exception:" + e.getMessage());
            }
        }
    }

    public SmallVideoDetailView(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.BLACK);

        // The pager is added before the two hint views, so the hints are drawn above the pages.
        pager = new ViewPager(context);
        pager.addOnPageChangeListener(pageChangeListener);
        adapter = new SmallVideoPagerAdapter();
        pager.setAdapter(adapter);
        addView(pager);

        topHintView = new TextView(context);
        addView(topHintView);

        bottomHintView = new TextView(context);
        addView(bottomHintView);
    }

    /**
     * Requests the page after pageNo, e.g. 2 when pageNo is 1, without changing pageNo itself. The
     * task gets the handler's name and code 58202007, which select registers and handleEvent
     * routes to onFeedListLoaded. The scene comes from load, but the channel comes from the item
     * passed in.
     */
    private void loadMore(ExtFeedItem item) {
        String what = mHandler.getName();
        int tabId = item.mTabId;
        int pageNo = this.pageNo + 1;
        String scene = this.scene;
        String tag = "loadmore";
        String channelId = item.mChannelId;

        MsgApplication.getMasterExecutor().execute(
                new FeedListTask(what, 58202007, tabId, channelId, pageNo, scene, tag));
    }

    /**
     * loadingMore is cleared even on a null or empty result, so the next build of the last page
     * can try again. Only a non-empty result raises pageNo and appends the items with a pager
     * refresh.
     */
    private void onFeedListLoaded(ArrayList<FeedItem> items) {
        loadingMore = false;
        int size = items != null ? items.size() : 0;
        if (size > 0) {
            pageNo += 1;
            adapter.addItems(items, true);
            //为了刷新页码
            Messager.send(58202008, pageNo, 0);
        }

        // 上报刷新上报
        if (pageNo != 0) {
            ReportManager.getSingleton().reportRefresh(pageNo, items);
        }
    }

    public View getDragContentView() {
        return pager;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * 58202015 replaces pageNo with arg1 and refreshes the pager; other codes are only logged.
     */
    protected void handleEvent(int what, int arg1, int arg2, Object obj) {
        BLLog.d("what:%s arg1:%s arg2:%s data:%s", what, arg1, arg2, obj);
        if (what == 58202007) {// load more
            onFeedListLoaded((ArrayList<FeedItem>) (obj != null ? obj : null));
        } else if (what == 58202015) {// update page number
            pageNo = arg1;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null leaves the pager unchanged. Otherwise the scene and channel come from the first item
     * when it is an ExtFeedItem, and the list replaces the adapter's data; an empty list empties
     * the pager.
     */
    public void load(ArrayList<FeedItem> items) {
        if (items != null) {

            if (items.size() > 0) {
                FeedItem feedItem = items.get(0);
                if (feedItem instanceof ExtFeedItem) {
                    ExtFeedItem extFeedItem = (ExtFeedItem) feedItem;
                    scene = extFeedItem.mScene;
                    channelId = extFeedItem.mChannelId;
                }
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops receiving messages, then sends 58202009 with the current pager index as arg2 and the
     * channel as the object, delayed by 10.
     */
    public void onDestroy() {
        Messager.removeListener(mHandler);
        Messager.sendRawObjectDelay( 58202009, 0, pager.getCurrentItem(), channelId, 10);
    }

    public void onDragScroll(float offset) {
        // Three times the drag offset as a share of screen height, capped at 1; e.g. offset 320 on
        // a 1920 px screen gives 960 / 1920 = 0.5.
        float ratio = Math.abs(offset * 3 / BLDensity.getScreenHeight());
        if (ratio > 1) {
            ratio = 1;
        }
        // Quadratic fade: ratio 0.5 gives (1 - 0.25) * 255 = 191, and ratio 1 makes the background
        // fully transparent.
        int alpha = (int) ((1 - ratio * ratio) * 0xff);
        setBackgroundColor(Color.argb(alpha, 0, 0, 0));

        // Hints fade twice as fast as the ratio grows and are fully hidden from ratio 0.5 on; e.g.
        // ratio 0.25 leaves them at alpha 0.5.
        float hintAlpha = 1 - ratio * 2;
        if (hintAlpha < 0) {
            hintAlpha = 0;
        }
        topHintView.setAlpha(hintAlpha);
        bottomHintView.setAlpha(hintAlpha);
    }

    public void onPause() {
        // The pager's children are the adapter's item views, each an IPage, so every attached page
        // is paused, not only the selected one.
        int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            IPage page = (IPage) pager.getChildAt(i);
            page.onPause();
        }
    }

    public void onResume() {
        int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            IPage page = (IPage) pager.getChildAt(i);
            page.onResume();
        }
    }

    protected MsgHandler mHandler = new MsgHandler() {

        @Override
        public void handleMessage(Message msg) {
            SmallVideoDetailView.this.handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * Reacts only to events from a video whose parent is a SmallVideoItemView, which is how the
     * adapter builds pages, and reports them against that page's item. Codes 104 and 404 report an
     * exit, 101 and 401 a click, and 500 a player error with extra and source.
     */
    private VideoView.EventListener videoEventListener = new VideoView.EventListener() {

        @Override
        public void onEvent(VideoView videoView, int what, int extra, String source, Object obj) {
            ViewParent parent = videoView.getParent();
            if (!(parent instanceof SmallVideoItemView)) {
                return;
            }
            SmallVideoItemView view = (SmallVideoItemView) parent;
            FeedItem item = view.getItem();
            if (what == 104) {
                long totalTime = videoView.getDuration();
                long position = videoView.getPlayTime();
                // Share of the video played, capped at 100; e.g. 4500 of 15000 gives 30, and an
                // unknown or zero duration gives 0.
                int percent = totalTime > 0 ? (int) (position * 1.0f / totalTime * 100) : 0;
                percent = percent > 100 ? 100 : percent;

                ReportManager.getSingleton().reportItemExit(item, position, percent, 3000);
            } else if (what == 101) {
                ReportManager.getSingleton().reportItemClick(item, 3002);
            } else if (what == 404) {
                ReportManager.getSingleton().reportItemExit(item, 0, 0, 3000);
            } else if (what == 401) {
                ReportManager.getSingleton().reportItemClick(item, 3002);
            } else if (what == 500) {
                ReportManager.getSingleton().reportError("player", extra, source, null);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Selecting the current position again only sends onReSelected. Otherwise the previous
        // page is unselected, the new page is found by tag or built on the spot, started with
        // onSelected, and its position is recorded.
        @Override
        public void onPageSelected(int position) {
            BLLog.d("onPageSelected:" + position);
            if (position == currentPosition) {
                FeedItem item = adapter.getItemAt(position);
                IPage page = (IPage) pager.findViewWithTag(item);
                if (page != null) {
                    page.onReSelected();
                }
                return;
            }

            if (currentPosition >= 0) {
                FeedItem item = adapter.getItemAt(currentPosition);
                IPage page = (IPage) pager.findViewWithTag(item);
                if (page != null) {
                    page.onUnSelected();
                }
            }

            BLLog.d("count:" + pager.getChildCount());
            FeedItem item = adapter.getItemAt(position);
            IPage page = (IPage) pager.findViewWithTag(item);
            if (page == null) {
                // Building here also adds the page to the pager; the pager's own instantiateItem
                // call later finds it by tag and returns it.
                page = (IPage) adapter.instantiateItem(pager, position);
            }

            page.onSelected();
            currentPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            BLLog.d("onPageScrolled:%s,%s,%s", position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            BLLog.d("onPageScrollStateChanged:" + state);
        }
    };

    /**
     * Both codes are registered before the handler is added to Messager. setCurrentItem jumps
     * without animation, and ViewPager only reports selection when the item changes, so
     * onPageSelected is called directly to start the first page. If the pager did report it, this
     * second call hits the reselect branch, which SmallVideoItemView ignores.
     */
    public void select(int position) {
        mHandler.register(58202015);
        mHandler.register(58202007);
        Messager.addListener(mHandler);
        pager.setCurrentItem(position, false);
        pageChangeListener.onPageSelected(position);
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
