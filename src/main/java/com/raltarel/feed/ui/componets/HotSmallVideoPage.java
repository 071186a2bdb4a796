/*
 * Shows a horizontal strip of small-video cards, built in code rather than from XML, inside a
 * RecyclerView. setData fills the adapter from a feed item and records its channel id, so that
 * Messager events with code 58202009 carrying that id scroll the strip to the position in arg2
 * while the view is attached. The last card is drawn as a "view more" tile: tapping it sends code
 * 58202016 to open the small-video channel, while other cards open through OpenHelper with a copy
 * of the item list. While the item's mPageNo is not 0, each scroll reports show events for the
 * visible cards.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLNetwork;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.R;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedHotSmallVideoItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.SmallVideoItem;
import com.raltarel.feed.report.ReportManager;

import java.util.ArrayList;
import java.util.List;

public class HotSmallVideoPage extends FrameLayout {
    private HotSmallVideoAdatpter adapter;
    private RecyclerView recyclerView;
    private ExtFeedItem feedItem;
    /**
     * Taken from the feed item in setData; incoming scroll events are matched against it with
     * equals, so it stays null until data with at least one video arrives.
     */
    private String channelId;

    /**
     * Registered for code 58202009 in onAttachedToWindow and removed in onDetachedFromWindow.
     */
    private MsgHandler msgHandler = new MsgHandler() {

        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    public HotSmallVideoPage(Context context) {
        super(context);
        initView(context);
    }


    /**
     * Reports a show event with the value 1000 for each adapter position from the first to the
     * last visible one, inclusive, including partly visible cards.
     */
    private void reportVisibleItemShow() {
        LinearLayoutManager mRecyclerViewLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = mRecyclerViewLayoutManager.findFirstVisibleItemPosition();
        int last = mRecyclerViewLayoutManager.findLastVisibleItemPosition();
        List<SmallVideoItem> smallVideoItems = adapter.getItemModels();
        for (int i = first; i <= last; i++) {
            // Skips positions past the end of the item list.
            if (i < smallVideoItems.size()) {
                SmallVideoItem item = smallVideoItems.get(i);
                ReportManager.getSingleton().reportItemShow(item, 1000);
            }
        }
    }

    /**
     * Without a network only a toast is shown; with one, the tapped card is opened along with its
     * page number and a copy of the whole list.
     */
    private void openItem(int position) {
        Context context = getContext();
        if (BLNetwork.isNetworkConnected(context)) {
            final List<SmallVideoItem> models = adapter.getItemModels();
            // Excludes the last index, which is the "view more" card: with 5 items, positions 0 to
            // 3 open and 4 does not.
            if (models != null && position < models.size() - 1) {

                SmallVideoItem item = models.get(position);
                OpenHelper.open(getContext(), 1000, item, position, item.mPageNo, new ArrayList<>(models));
            }
        } else {
            BLUtils.show(context, context.getResources().getString(R.string.araapp_feed_hot_smallvideo_no_net));
        }
    }

    /**
     * The strip is a horizontal LinearLayoutManager list that is full width and as tall as its
     * cards.
     */
    private void initView(Context context) {
        recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        addView(recyclerView, layoutParams);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        adapter = new HotSmallVideoAdatpter();
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reports run on every onScrolled callback, so the same card can be reported many
                // times while it stays visible.
                if (feedItem != null && feedItem.mPageNo != 0) {
                    reportVisibleItemShow();
                }
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view) {
                // NO_POSITION means the view has no current adapter position, so the click is
                // dropped.
                int position = recyclerView.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Any card before the last opens its video; the last card opens the small-video
                // channel.
                if (position < adapter.getItemCount() - 1) {
                    openItem(position);
                } else {
                    start2SmallVideoChannel();
                }
            }
        });
    }


    /**
     * Scrolls only for code 58202009 events whose obj equals this strip's channelId; other
     * channels' strips ignore the event.
     */
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        if (what == 58202009
                && (obj != null && obj.equals(channelId))) {
            moveToPosition(arg2);
        }
    }

    /**
     * Scrolls so the target card starts 15 dp in from the left, the same as the first card's left
     * padding; exceptions are logged, not thrown.
     */
    public void moveToPosition(int position) {
        try {
            LinearLayoutManager mRecyclerViewLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Position 0 and negative positions are ignored.
            if (mRecyclerViewLayoutManager != null && position > 0) {
                int first = mRecyclerViewLayoutManager.findFirstCompletelyVisibleItemPosition();
                int last = mRecyclerViewLayoutManager.findLastCompletelyVisibleItemPosition();
                // No scroll happens when the target is already the first or last fully visible
                // card.
                if (position != first && position != last) {
                    // Targets past the end are clamped to the last card: with 6 items, position 9
                    // scrolls to index 5.
                    if (position <= adapter.getItemCount() - 1) {
                        mRecyclerViewLayoutManager.scrollToPositionWithOffset(position, BLDensity.dp2px(15.0F));
                    } else {
                        mRecyclerViewLayoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, BLDensity.dp2px(15.0F));
                    }
                }
            }
        } catch (Exception e) {
            BLLog.e(e.toString());
        }
    }

    /**
     * Listening follows window attachment, so events arrive only while the strip is on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        msgHandler.register(58202009);
        Messager.addListener(msgHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Messager.removeListener(msgHandler);
    }

    /**
     * The item must be both an ExtFeedItem and a FeedHotSmallVideoItem, or the casts throw.
     */
    public void setData(FeedItem item) {
        if (item != null) {
            // feedItem is replaced even when the new item has no videos, but then the adapter data
            // and channelId keep their previous values.
            feedItem = (ExtFeedItem) item;
            ArrayList<SmallVideoItem> items = ((FeedHotSmallVideoItem) item).getFeedHotSmallVideos();
            if (items != null && items.size() > 0) {
                adapter.setData(items);
                adapter.notifyDataSetChanged();
                channelId = feedItem.mChannelId;
            }
        }
    }

    /**
     * Sends code 58202016 with arg1 2 and no delay.
     */
    public void start2SmallVideoChannel() {
        //打开小视频频道页
        Messager.sendRawObjectDelay(58202016, 2, 0, null, 0L);
    }


    /**
     * Creates every card with inflate(), binds by position and passes clicks to the listener that
     * the page sets in initView.
     */
    public class HotSmallVideoAdatpter extends RecyclerView.Adapter<SmallVideoViewHolder> {
        private List<SmallVideoItem> items;
        private OnItemClickListener itemClickListener;

        private HotSmallVideoAdatpter() {
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public SmallVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflate(getContext());
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v);
                    }
                }
            });
            return new SmallVideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SmallVideoViewHolder holder, int position) {

            if (items != null && position < items.size()) {
                holder.bind(items.get(position), items);
            }
        }

        /**
         * Null or empty lists are ignored, so once set, the list is never cleared.
         */
        public void setData(List<SmallVideoItem> list) {
            if (list != null && list.size() > 0) {
                items = list;
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onViewRecycled(SmallVideoViewHolder holder) {
            super.onViewRecycled(holder);
        }

        /**
         * Returns the adapter's own list, not a copy; callers that modify it change what the
         * adapter shows.
         */
        public List<SmallVideoItem> getItemModels() {
            if (items != null) {
                return items;
            }
            return null;
        }

        /**
         * Builds one card tree whose ids the view holder looks up: root, content box, cover image,
         * bottom title area and a hidden "view more" overlay. The sizes set here are replaced by
         * SmallVideoViewHolder.applyLayoutSizes.
         */
        public View inflate(Context context) {
            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setId(R.id.araapp_hot_sv_root);
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(0, 0);
            rootParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootParams.height = BLDensity.dp2px(321.0F);

            rootLayout.setLayoutParams(rootParams);

            RelativeLayout contentLayout = new RelativeLayout(context);
            contentLayout.setId(R.id.araapp_hot_sv_content);
            contentLayout.setBackgroundResource(R.drawable.araapp_feed_hot_small_video_video_imgbg);

            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, 0);
            contentParams.width = BLDensity.dp2px(243.0F);
            contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            rootLayout.addView(contentLayout, contentParams);

            ImageView coverImg = new ImageView(context);
            coverImg.setId(R.id.araapp_hot_sv_img);
            coverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(0, 0);
            coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            coverParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            coverParams.setMargins(BLDensity.dp2px(0.67F), BLDensity.dp2px(0.67F),
                    BLDensity.dp2px(0.67F), BLDensity.dp2px(0.67F));
            contentLayout.addView(coverImg, coverParams);

            FrameLayout normalLayout = new FrameLayout(context);
            normalLayout.setId(R.id.araapp_hot_sv_normal);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(0, 0);
            bottomParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            contentLayout.addView(normalLayout, bottomParams);

            ImageView itemBottom = new ImageView(context);
            itemBottom.setBackgroundResource(R.drawable.araapp_feed_hot_small_video_title_bg);
            FrameLayout.LayoutParams imgBottomParams = new FrameLayout.LayoutParams(0, 0);
            imgBottomParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            imgBottomParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            normalLayout.addView(itemBottom, imgBottomParams);

            TextView titleView = new TextView(context);
            titleView.setId(R.id.araapp_hot_sv_title);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setMaxLines(1);
            titleView.setTextColor(Color.parseColor("#FFFFFFFF"));
            // Unit 0 is a pixel size, so the dp value is converted first; the holder later resets
            // it with the default sp unit.
            titleView.setTextSize(0, BLDensity.dp2px(17.67F));
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(0, 0);
            titleParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            titleParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            titleParams.leftMargin = BLDensity.dp2px(12.0F);
            titleParams.rightMargin = BLDensity.dp2px(12.0F);
            titleParams.gravity = Gravity.BOTTOM;
            titleParams.bottomMargin = BLDensity.dp2px(11.5F);
            normalLayout.addView(titleView, titleParams);


            // The overlay fills the whole content box with a translucent dark background and is
            // shown only on the last card.
            LinearLayout moreLayout = new LinearLayout(context);
            moreLayout.setId(R.id.araapp_hot_sv_more_layout);
            moreLayout.setBackgroundColor(Color.parseColor("#8C000000"));
            moreLayout.setGravity(Gravity.CENTER);
            moreLayout.setOrientation(LinearLayout.VERTICAL);
            moreLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(0, 0);
            moreParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            moreParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            moreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.addView(moreLayout, moreParams);

            ImageView moreImg = new ImageView(context);
            moreImg.setImageResource(R.drawable.araapp_feed_hot_small_video_more_arrow);

            LinearLayout.LayoutParams moreImgParams = new LinearLayout.LayoutParams(0, 0);
            moreImgParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            moreImgParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            moreLayout.addView(moreImg, moreImgParams);


            TextView moreTxt = new TextView(context);
            moreTxt.setText(R.string.araapp_feed_hot_smallvideo_viewmore_text);
            moreTxt.setTextColor(Color.parseColor("#FFFFFFFF"));
            moreTxt.setTextSize(0, BLDensity.dp2px(14.3F));

            LinearLayout.LayoutParams moreTxtParams = new LinearLayout.LayoutParams(0, 0);
            moreTxtParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            moreTxtParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            moreTxtParams.topMargin = BLDensity.dp2px(12.5F);
            moreLayout.addView(moreTxt, moreTxtParams);

            return rootLayout;
        }
    }

    /**
     * Holds the views of one card and remembers the item last bound to it.
     */
    class SmallVideoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView coverView;
        private LinearLayout rootLayout;
        private RelativeLayout contentLayout;
        private LinearLayout moreLayout;
        private FrameLayout normalLayout;

        private SmallVideoItem smallVideoItem;


        /**
         * The lookups depend on the ids assigned in HotSmallVideoAdatpter.inflate; a missing id
         * gives null, and applyLayoutSizes would then throw.
         */
        private SmallVideoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.araapp_hot_sv_title);
            coverView = (ImageView) itemView.findViewById(R.id.araapp_hot_sv_img);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.araapp_hot_sv_root);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.araapp_hot_sv_content);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.araapp_hot_sv_more_layout);
            normalLayout = (FrameLayout) itemView.findViewById(R.id.araapp_hot_sv_normal);
            applyLayoutSizes();
        }

        /**
         * Shrinks the card to a 201 dp high root and a 148 dp wide content box, with a 16.67 sp
         * title and tighter margins.
         */
        private void applyLayoutSizes() {
            rootLayout.getLayoutParams().height = BLDensity.dp2px(201.0F);
            contentLayout.getLayoutParams().width = BLDensity.dp2px(148.0F);
            titleView.setTextSize(16.67F);
            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();

            titleParams.setMargins(BLDensity.dp2px(6.0F), 0, BLDensity.dp2px(6.0F), BLDensity.dp2px(6.5F));
        }

        /**
         * Padding and which layer is visible depend on the item's index in the list, so the first
         * and last cards get 15 dp outer edges.
         */
        private void bind(SmallVideoItem item, List<SmallVideoItem> items) {
            if (item != null) {
                // indexOf returns the first equal entry, so equal duplicates take that entry's
                // padding.
                int position = items.indexOf(item);
                // Rebinding the same ID returns early, leaving padding, visibility, image and
                // title as they were.
                if (smallVideoItem != null && smallVideoItem.getID().equals(item.getID())) {
                    return;
                }
                smallVideoItem = item;
                // A single-item list takes this first-card padding (15 dp left, 6 dp right) and,
                // through the next check, also shows the "view more" overlay.
                if (position == 0) {
                    rootLayout.setPadding(BLDensity.dp2px(15.0F), 0,
                            BLDensity.dp2px(6.0F), 0);
                } else if (position == items.size() - 1) {
                    rootLayout.setPadding(0, 0,
                            BLDensity.dp2px(15.0F), 0);
                } else {
                    rootLayout.setPadding(0, 0,
                            BLDensity.dp2px(6.0F), 0);
                }
                // The last card hides the title area and shows the overlay, which matches the
                // click handling that treats the last position as the channel link.
                if (position == items.size() - 1) {
                    normalLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    normalLayout.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                }

                if (smallVideoItem != null) {
                    // The cover uses the item's first picture URL; an empty title hides the title
                    // view.
                    String imgUrl = smallVideoItem.getPicUrl(0);
                    BLImageLoader.getInstance().loadImage(imgUrl, coverView);
                    String title = smallVideoItem.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Receives the clicked card's root view, and the page works out the adapter position from it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
