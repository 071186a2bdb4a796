/*
 * Shows a two-column grid of video feed items for one channel, with pull-to-refresh, load-more
 * near the end, an error view and a short fading banner at the top. Feed pages are fetched by
 * FeedListTask on the master executor, and the results come back through mHandler as message
 * 58202002 to handleEvent, which passes them to onFeedListLoaded. The page counters mPullPageNo
 * and mLoadMorePageNo decide which page the next pull or load-more asks for, and which end of
 * ItemAdapter's list new items join. onCreate must run first: it registers the handler and reads
 * the channel that every request uses.
 */
package com.raltarel.feed.ui.componets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.SmallVideoItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.task.FeedListTask;
import com.raltarel.feed.ui.cells.DefaultCell;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.cells.SmallVideoCell;

import java.io.File;
import java.util.ArrayList;

/**
 * A page that is driven through the IPage callbacks (onCreate, onSelected, onResume and the
 * others). It reads its channel from the Bundle given to onCreate, so the methods that request
 * feeds dereference mChannelItem and expect onCreate to have received a non-null bundle.
 */
public class GridPage extends FrameLayout implements IPage {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private DetailErrorView mErrorView;
    private TextView mToastView;

    private ChannelItem mChannelItem;
    private ItemAdapter mAdapter;
    /**
     * Passed with every request, and set to "default" in onCreate when the bundle has none or an
     * empty value.
     */
    private String mScene;
    /**
     * Read once in initViews to pick the layout manager, so it must be set before initViews runs;
     * the two XML constructors leave it false and get a GridLayoutManager.
     */
    private boolean mStaggered;
    /**
     * Last page number used for pull-to-refresh: 1 after a fresh load, and negative after each
     * page added on top; getPullPageNo derives the next one from it.
     */
    private int mPullPageNo = 0;
    /**
     * Last page number appended at the bottom; load-more asks for this value plus one, and
     * openItem passes it on.
     */
    private int mLoadMorePageNo = 0;
    /**
     * Channel id of the first item of the last non-empty result, compared with the object of
     * message 58202009.
     */
    private String mChannelId;
    /**
     * Stops the scroll listener from sending a second load-more request; in this class it is
     * cleared only by a 58202002 result whose arg2 is 2.
     */
    private boolean mLoadingMore;

    /**
     * Receives the messages this page listens for and sends them to handleEvent on the handler's
     * thread.
     */
    private MsgHandler mHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * Shared by every cell that onCreateViewHolder creates; views that are not ICell are ignored.
     */
    private OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ICell) {
                ICell cell = (ICell) v;
                cell.onClicked();
                openItem(cell.getItem());
            }
        }
    };

    public GridPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public GridPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Sets mStaggered before initViews so that the staggered layout manager can be chosen.
     */
    public GridPage(Context context, boolean isStaggered) {
        super(context);
        mStaggered = isStaggered;
        initViews(context);
    }

    public interface OnRefreshListener {
        void onRefresh(ChannelItem channelItem, int what);
    }

    /**
     * Expects a non-empty array, because it reads element 0 before the loop; it returns the
     * largest entry.
     */
    private static int findMaxValue(int[] lastStartPositions) {
        int maxValue = lastStartPositions[0];
        for (int value : lastStartPositions) {
            if (value > maxValue) {
                maxValue = value;
            }
        }
        return maxValue;
    }

    /**
     * Keeps only SmallVideoItem and AdVideoItem entries and numbers them 0, 1, 2, … in mPos by
     * their place in the filtered list. A null input returns null, while a non-null input with no
     * video items returns an empty list; onFeedListLoaded uses that difference to pick the failed
     * or the no-news tip.
     */
    private ArrayList<FeedItem> filterVideoItems(ArrayList<FeedItem> list) {
        ArrayList<FeedItem> videolist = null;
        if (list != null) {
            videolist = new ArrayList<>();
            int pos = videolist.size();
            if (list.size() > 0) {
                for (FeedItem feedItem : list) {
                    if (feedItem instanceof SmallVideoItem || feedItem instanceof AdVideoItem) {
                        ExtFeedItem extItem = (ExtFeedItem) feedItem;
                        extItem.mPos = pos;
                        videolist.add(feedItem);
                        pos++;
                    }
                }
            }
        }
        return videolist;
    }

    /**
     * Hides the error view, shows the spinner and asks for page 1 afresh.
     */
    private void reload() {
        Utils.setViewVisibale(mErrorView, View.GONE);
        startRefresh();
        requestFeedList(mChannelItem.getTabId(), mChannelItem.getID(), 1, "reload");
    }

    /**
     * Applies one loaded page. Page 0 replaces the list and may start an automatic page-1 request
     * if the cache file is stale; page 1 resets both counters and uses what (0 replace, 1 prepend,
     * 2 append); a negative page is prepended; a page above 1 is appended.
     */
    private void onFeedListLoaded(int pageNo, int what, ArrayList<FeedItem> items) {
        stopRefresh();
        ArrayList<FeedItem> videoList = filterVideoItems(items);

        // No report is sent for page 0, the one filled before any network refresh.
        if (pageNo != 0) {
            ReportManager.getSingleton().reportRefresh(pageNo, videoList);
        }
        int size = 0;
        if (videoList != null && videoList.size() > 0) {
            size = videoList.size();
            // The channel id of the first filtered item is kept so that scroll events (58202009)
            // can be matched to this page.
            ExtFeedItem item = (ExtFeedItem) videoList.get(0);
            mChannelId = item.mChannelId;
            // Example: pageNo 3 reaches the append branch and sets mLoadMorePageNo to 3, and
            // pageNo -2 is prepended and sets mPullPageNo to -2.
            if (pageNo != 1) {
                if (pageNo == 0) {
                    mLoadMorePageNo = pageNo;
                    mAdapter.setList(videoList, true);
                    //检查是否超过缓存时间
                    File cacheFile = new File(FeedApp.getFeedDir(), mChannelItem.getTabId() + "_" + mChannelItem.getID() + ".json");
                    // File.lastModified returns 0 for a missing file, so a missing cache gives an
                    // elapse equal to the current time, and that starts a refresh.
                    long elapse = System.currentTimeMillis() - cacheFile.lastModified();
                    long mCacheExpiredTime = FeedApp.getSingleton().getCacheExpired();
                    if (elapse >= mCacheExpiredTime) {
                        startRefresh();
                        requestFeedList(mChannelItem.getTabId(), mChannelItem.getID(), 1, "auto");
                    }
                } else {
                    // Page 1 never gets here, so inside this branch only negative pages do
                    // anything.
                    if (pageNo <= 1) {
                        if (pageNo < 0) {
                            mPullPageNo = pageNo;
                            mAdapter.addListTop(videoList, true);
                        }
                    } else {
                        mLoadMorePageNo = pageNo;
                        mAdapter.addListBottom(videoList, true);
                    }
                }
            } else {
                // A fresh first page restarts both sequences: the next load-more asks for page 2,
                // and the next pull asks for page -1.
                mPullPageNo = pageNo;
                mLoadMorePageNo = pageNo;
                if (what == 0) {
                    mAdapter.setList(videoList, true);
                } else if (what == 2) {
                    mAdapter.addListBottom(videoList, true);
                } else if (what == 1) {
                    mAdapter.addListTop(videoList, true);
                }
            }

            // Sent after each non-empty result, whatever its page number, with the current bottom
            // page number as argument.
            Messager.send(58202015, mLoadMorePageNo, 0);
        } else {
            // An empty page 0 falls through to an automatic page-1 request; for other pages the
            // error view is shown only when the grid holds nothing.
            if (pageNo == 0) {
                startRefresh();
                requestFeedList(mChannelItem.getTabId(), mChannelItem.getID(), 1, "auto");
            } else if (mAdapter.items == null || mAdapter.items.size() == 0) {
                Utils.setViewVisibale(mErrorView, View.VISIBLE);
            }
        }

        //第0页不显示顶部 Toast
        if (pageNo != 0) {
            // The banner is shown only for replace or prepend results; appends from load-more stay
            // silent.
            if (what == 0 || what == 1) {
                String text;
                if (size <= 0) {
                    if (videoList == null) {
                        text = getResources().getString(R.string.araapp_feed_tip_failed);
                    } else {
                        text = getResources().getString(R.string.araapp_feed_tip_nonews);
                    }
                } else {
                    text = getResources().getString(R.string.araapp_feed_tip_update, size);
                }
                showTopToast(text);
            }
        }
    }

    /**
     * The task gets the handler's name and the code 58202002, which handleEvent treats as a loaded
     * page with arg1 as the page number, arg2 as the mode and obj as the item list.
     */
    private void requestFeedList(int tabId, String channelId, int pageNo, String actionId) {
        MsgApplication.getMasterExecutor().execute(new FeedListTask(mHandler.getName(),
                58202002, tabId, channelId, pageNo, mScene, actionId));
    }

    private void initViews(Context context) {
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRefreshLayout.setColorSchemeColors(0xff33b5e5, 0xff99cc00, 0xffff4444, 0xffffbb33);

        FeedContentContainerView containerView = new FeedContentContainerView(context);
        mRefreshLayout.addView(containerView);

        mRecyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.araapp_feed_vertical_recycler_view,
                null);
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        RecyclerView.LayoutManager layoutManager;
        // Both managers use two columns, which matches the span count given to
        // GridSpacingDecoration.
        if (mStaggered) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new GridLayoutManager(context, 2);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        // The spacing is 1dp converted to pixels, applied with two columns.
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(BLDensity.dp2px(1.0f), 2));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BLLog.d("onScrollStateChanged:" + newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int totalCount = recyclerView.getAdapter().getItemCount();
                int lastPosition = findLastVisiblePosition(layoutManager);
                int childCount = recyclerView.getChildCount();
                // Checked only when the scroll state changes. Example: with 20 items, a last
                // visible position of 18 or 19 is above 17 and asks for page mLoadMorePageNo + 1.
                // The childCount check skips an empty grid.
                if (!mLoadingMore && lastPosition > totalCount - 3 && childCount > 0) {
                    BLLog.d("loadmore");
                    mLoadingMore = true;
                    requestFeedList(mChannelItem.getTabId(), mChannelItem.getID(), mLoadMorePageNo + 1, "loadmore");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BLLog.d("onScrolled:" + dx + " " + dy + " state:" + recyclerView.getScrollState());
            }
        });

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                BLLog.d("onChildViewAttachedToWindow:" + view);
                if (view instanceof ICell) {
                    ICell cell = (ICell) view;
                    // Every time a cell is attached to the window it is reported as shown, so a
                    // cell scrolled back into view is reported again.
                    ReportManager.getSingleton().reportItemShow(cell.getItem(), 1000);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                BLLog.d("onChildViewDetachedFromWindow:" + view);
            }
        });

        mAdapter = new ItemAdapter(context);
        mRecyclerView.setAdapter(mAdapter);

        containerView.addView(mRecyclerView);

        mErrorView = new DetailErrorView(context);
        mErrorView.setVisibility(View.GONE);
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        containerView.addView(mErrorView);

        // A user pull does not call startRefresh, because SwipeRefreshLayout shows its own
        // spinner.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Utils.setViewVisibale(mErrorView, View.GONE);
                requestFeedList(mChannelItem.getTabId(), mChannelItem.getID(), getPullPageNo(), "pull");
            }
        });
        addView(mRefreshLayout);

        mToastView = new TextView(context);
        mToastView.setVisibility(View.GONE);
        mToastView.setBackgroundColor(getResources().getColor(R.color.araapp_feed_top_toast_bg));
        mToastView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_top_toast));
        mToastView.setTextColor(getResources().getColor(R.color.araapp_feed_top_toast_text));
        mToastView.setMaxLines(1);
        mToastView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams toastParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_top_toast));
        addView(mToastView, toastParams);

    }

    /**
     * Scrolls with the first item placed at the given offset from the top; any other manager type
     * throws.
     */
    private static void scrollToPosition(RecyclerView.LayoutManager layoutManager, int position, int offset) {
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else {
            throw new RuntimeException("Unsupported LayoutManager used");
        }
    }

    private void openItem(FeedItem item) {
        // The position is found by indexOf in the adapter, which gives -1 if the item is no longer
        // in the list; the adapter's own list is passed, not a copy.
        OpenHelper.open(getContext(), 1000, item, mAdapter.findPosition(item), mLoadMorePageNo, mAdapter.getData());
    }

    private void showTopToast(String text) {
        mToastView.setText(text);
        mToastView.setVisibility(VISIBLE);
        // The banner fades in over 300ms, and 1700ms later message 58202011 fades it out through
        // hideTopToast.
        mHandler.sendEmptyMessageDelayed(58202011, 1700L);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mToastView, "alpha", new float[]{0f, 1f});
        alpha.setDuration(300L);
        alpha.start();
    }

    /**
     * With gradient the view is set to GONE only when the 300ms fade-out ends; otherwise it is
     * hidden at once.
     */
    private void hideTopToast(boolean gradient) {
        if (gradient) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mToastView, "alpha", new float[]{1f, 0f});
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mToastView.setVisibility(GONE);
                }
            });
            alpha.setDuration(300L);
            alpha.start();
        } else {
            mToastView.setVisibility(GONE);
        }

    }

    /**
     * A staggered grid reports one last position per column, and the largest is used. Example:
     * columns ending at 14 and 15 give 15.
     */
    private static int findLastVisiblePosition(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) lm;
            int[] lastPositions = manager.findLastVisibleItemPositions(null);
            return findMaxValue(lastPositions);
        } else {
            throw new RuntimeException("Unsupported LayoutManager used");
        }
    }

    /**
     * When the error view is showing, the page is reloaded from page 1; otherwise the next pull
     * page is requested with the spinner on.
     */
    private void refreshFeed(String actionId) {
        if (mErrorView.getVisibility() != GONE) {
            reload();
        } else {
            startRefresh();
            requestFeedList(mChannelItem.getTabId(), mChannelItem.getID(), getPullPageNo(), actionId);
        }
    }

    /**
     * Trace: mPullPageNo 0 gives -1, turned into 1; mPullPageNo 1 gives 0, turned into -1;
     * mPullPageNo -1 gives -2, returned as is. So pulls go 1, -1, -2, … and never ask for page 0.
     */
    private int getPullPageNo() {
        int pageno = mPullPageNo - 1;
        if (pageno == 0) {
            pageno = -1;
        } else if (pageno == -1) {
            pageno = 1;
        }
        return pageno;
    }

    static class CellViewHolder extends RecyclerView.ViewHolder {

        public CellViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the shown items in one list, which the page reads directly as items. Every change made
     * through these methods redraws the whole grid with notifyDataSetChanged.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<FeedItem> items;

        public ItemAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        public ItemAdapter(Context context, ArrayList<FeedItem> items) {
            this.context = context;
            this.items = items;
        }

        private void bindItem(View convertView, int position) {
            FeedItem item = items.get(position);
            if (convertView instanceof ICell) {
                ((ICell) convertView).updateItem(item);
            }
        }

        public void addItem(FeedItem item, boolean refresh) {
            if (item != null) {
                items.add(item);
                if (refresh) {
                    notifyDataSetChanged();
                }
            }
        }

        public void addListBottom(ArrayList<FeedItem> list, boolean refresh) {
            if (list != null) {
                items.addAll(list);
                if (refresh) {
                    notifyDataSetChanged();
                }
            }
        }

        public void addListTop(ArrayList<FeedItem> list, boolean refresh) {
            if (list != null) {
                // New items go in front in their own order, which shifts every existing position
                // by the size of the list.
                items.addAll(0, list);
                if (refresh) {
                    notifyDataSetChanged();
                }
            }
        }

        public int findPosition(FeedItem item) {
            return items.indexOf(item);
        }

        public ArrayList<FeedItem> getData() {
            return items;
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * The item's template number is used directly as the view type, so onCreateViewHolder
         * receives the template.
         */
        @Override
        public int getItemViewType(int position) {
            FeedItem feedItem = items.get(position);
            return feedItem.getTemplate();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder w, int position) {
            BLLog.d("position:" + position + " " + w.itemView);
            bindItem(w.itemView, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BLLog.d("onCreateViewHolder viewType:" + viewType);
            int template = viewType;
            View cellView;
            // Templates 123, 101, 102 and 103 get a SmallVideoCell built with the staggered flag;
            // any other template gets a DefaultCell.
            if (template == 123) {
                cellView = new SmallVideoCell(context, mStaggered);
            } else if (template == 103 || template == 102 || template == 101) {
                cellView = new SmallVideoCell(context, mStaggered);
            } else {
                cellView = new DefaultCell(context);
            }
            // Cells without layout params get full width and wrap-content height.
            if (cellView.getLayoutParams() == null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cellView.setLayoutParams(params);
            }
            cellView.setOnClickListener(mItemClickListener);
            CellViewHolder holder = new CellViewHolder(cellView);
            return holder;
        }

        /**
         * Replaces the list by reference, so later changes the adapter makes also change the
         * caller's list; a null list is ignored.
         */
        public void setList(ArrayList<FeedItem> list, boolean refresh) {
            if (list != null) {
                items = list;
                if (refresh) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Gives each cell bottom spacing, and left spacing unless the cell is first in its column
     * cycle.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;

        public GridSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildLayoutPosition(view);
            outRect.bottom = spacing;
            // With spanCount 2, positions 0, 2 and 4 get left 0, and positions 1 and 3 get the
            // spacing.
            int pos1 = pos % spanCount;
            outRect.left = pos1 == 0 ? 0 : spacing;
        }
    }

    @Override
    public boolean onBackPressed() {
        BLLog.d("onBackPressed:" + mChannelItem);
        return false;
    }

    /**
     * Registers for messages 58202008 and 58202009 before adding the listener, then rebuilds the
     * channel from its string form in the bundle; onDestroy removes the listener.
     */
    @Override
    public void onCreate(Bundle bundle) {
        mHandler.register(58202008);
        mHandler.register(58202009);
        Messager.addListener(mHandler);
        if (bundle != null) {
            String channelItem = bundle.getString("channelitem");
            mChannelItem = new ChannelItem(channelItem);
            mScene = bundle.getString("scene");
        }
        if (mScene == null || mScene.length() == 0) {
            mScene = "default";
        }
        BLLog.d("onCreate:" + mChannelItem);
    }

    @Override
    public void onDestroy() {
        BLLog.d("onDestroy:" + mChannelItem);
        Messager.removeListener(mHandler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onReSelected() {
        BLLog.d("onReSelected:" + mChannelItem);
        // Skips the request while a refresh is already showing, so a second tap does not send a
        // second request.
        if (mChannelItem != null && !mRefreshLayout.isRefreshing()) {
            refreshFeed("reselect"); // 点击刷新
        }
    }

    @Override
    public void onResume() {
        // When an error is showing, the page reloads; otherwise page 1 is fetched again only when
        // the cache file for this tab and channel is older than the expiry.
        if (mChannelItem != null) {
            if (mErrorView.getVisibility() != GONE) {
                reload();
            } else {
                //检查是否超过缓存时间
                File cacheFile = new File(FeedApp.getFeedDir(), mChannelItem.getTabId() + "_" + mChannelItem.getID
                        ()
                        + ".json");
                long elapse = System.currentTimeMillis() - cacheFile.lastModified();
                long mCacheExpiredTime = FeedApp.getSingleton().getCacheExpired();
                if (elapse >= mCacheExpiredTime) {
                    startRefresh();
                    requestFeedList(mChannelItem.getTabId(), mChannelItem.getID(), 1, "cacheexpired");
                }
            }
        }
    }

    @Override
    public void onSelected() {
        BLLog.d("onSelected:" + mChannelItem);
        if (mChannelItem != null) {
            BLLog.d("mPullPageNo:" + mPullPageNo + " mLoadMorePageNo:" + mLoadMorePageNo);
            // Acts only while nothing has been loaded, which is when both counters are still 0.
            if (mPullPageNo == 0 && mLoadMorePageNo == 0) {
                // An empty grid asks for page 0 without a spinner; onFeedListLoaded then checks
                // the cache age or falls back to page 1.
                if (mAdapter != null && (mAdapter.items == null || mAdapter.items.size() == 0)) {
                    Utils.setViewVisibale(mErrorView, View.GONE);
                    requestFeedList(mChannelItem.getTabId(), mChannelItem.getID(), 0, "auto");
                } else {
                    //检查是否超过缓存时间
                    File cacheFile = new File(FeedApp.getFeedDir(), mChannelItem.getTabId() + "_" + mChannelItem.getID
                            () + ".json");
                    long elapse = System.currentTimeMillis() - cacheFile.lastModified();
                    long mCacheExpiredTime = FeedApp.getSingleton().getCacheExpired();
                    if (elapse >= mCacheExpiredTime) {
                        startRefresh();
                        requestFeedList(mChannelItem.getTabId(), mChannelItem.getID(), 1, "auto");
                    }
                }
            }
        }
    }

    @Override
    public void onUnSelected() {
        BLLog.d("onUnSelected:" + mChannelItem);
    }

    public void startRefresh() {
        mRefreshLayout.setRefreshing(true);
    }

    public void stopRefresh() {
        mRefreshLayout.setRefreshing(false);
    }

    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        BLLog.d("what:%s arg1:%s arg2:%s data:%s", what, arg1, arg2, obj);
        // 58202002 carries a loaded page (arg1 page number, arg2 mode, obj list); 58202008 sets
        // the bottom page number; 58202009 scrolls to position arg2 when obj names this channel;
        // 58202011 fades out the banner.
        if (what == 58202002) {
            // Mode 2 is the load-more result, so only that result allows the next load-more
            // request.
            if (arg2 == 2) {
                mLoadingMore = false;
            }
            ArrayList<FeedItem> list = null;
            if (obj != null) {
                list = (ArrayList<FeedItem>) obj;
            }
            onFeedListLoaded(arg1, arg2, list);
        } else if (what == 58202008) {
            int count = mAdapter.getItemCount();
            BLLog.d("count:" + count);
            // The items stay as they are; only the page counter changes, and the grid is redrawn.
            mLoadMorePageNo = arg1;
            mAdapter.notifyDataSetChanged();
        } else if (what == 58202009) {
            // Other pages receive the same message, so the channel id check limits the scroll to
            // this page.
            if (obj != null && obj.equals(mChannelId)) {
                scrollToPosition(mRecyclerView.getLayoutManager(), arg2, 0);
            }
        } else if (what == 58202011) {
            hideTopToast(true);
        }
    }
}
