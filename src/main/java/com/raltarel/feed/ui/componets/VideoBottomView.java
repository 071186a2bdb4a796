/*
 * Builds the panel under a video: one RecyclerView lists related feed items and, when comments are
 * shown, a comment section ending in a footer row, with a comment toolbar below it and loading,
 * error and comment-detail overlays stacked above. onCreate registers the message handler and
 * starts background tasks that are given the handler's name and a reply code; handleEvent routes
 * each reply into the adapter and then refreshLoadingState. The flags commentsShown, loadingMore,
 * commentsEnded, commentPage, commentLoaded and relativeLoaded are shared by the adapter's row
 * typing, the paging triggers and the overlays. Download and install broadcasts update AdItem
 * models in the adapter and redraw the matching visible cells directly. onCreate comes first, and
 * onDestroy removes the listener that onCreate added.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltarel.core.BLLog;
import com.raltarel.core.account.Account;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.download.BLDownloadManager;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import android.app.AlertDialog;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.model.CommentLoadingItem;
import com.raltarel.feed.comment.task.CommentCountTask;
import com.raltarel.feed.comment.task.CommentDeleteTask;
import com.raltarel.feed.comment.task.CommentLikeTask;
import com.raltarel.feed.comment.task.CommentListTask;
import com.raltarel.feed.comment.task.CommentSubmitTask;
import com.raltarel.feed.comment.ui.cells.CommentCell;
import com.raltarel.feed.comment.ui.cells.CommentEmptyCell;
import com.raltarel.feed.comment.ui.cells.CommentErrorCell;
import com.raltarel.feed.comment.ui.cells.CommentLoadingCell;
import com.raltarel.feed.comment.ui.cells.ICommentCell;
import com.raltarel.feed.comment.ui.cells.ICommentCellChild;
import com.raltarel.feed.comment.ui.components.CommentEditView;
import com.raltarel.feed.comment.ui.components.CommentToolBar;
import com.raltarel.feed.comment.ui.components.VideoCommentDetailView;
import com.raltarel.feed.jubao.WkFeedReportHelper;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.RelateExpandItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.task.RelativeFeedListTask;
import com.raltarel.feed.ui.cells.BaseCell;
import com.raltarel.feed.ui.cells.DefaultCell;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.cells.ICellChild;
import com.raltarel.feed.ui.cells.IDownload;
import com.raltarel.feed.ui.cells.NoPicCell;
import com.raltarel.feed.ui.cells.OneBigPicCell;
import com.raltarel.feed.ui.cells.OneBigPicVideoCell;
import com.raltarel.feed.ui.cells.RelateNoPicCell;
import com.raltarel.feed.ui.cells.RelateOnePicCell;
import com.raltarel.feed.ui.cells.RelateOnePicVideoCell;
import com.raltarel.feed.ui.cells.RelateThreePicCell;
import com.raltarel.feed.ui.cells.VideoExpandCell;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoBottomView extends FrameLayout {

    private RecyclerView recyclerView;

    private ItemAdapter adapter;
    private DetailErrorView errorView;
    private DetailLoadingView loadingView;
    private CommentToolBar toolBar;
    private CommentEditView editView;

    private VideoCommentDetailView commentDetailView;

    /**
     * Decides whether getItemCount adds the comment rows and footer. It is set from FeedConfig in
     * onCreate and reload, forced false in the "lockscreen" scene, and overwritten by each
     * comment-count reply.
     */
    private boolean commentsShown;

    private VideoItem video;

    /**
     * Three states: -1 while a request is pending (showLoading resets it), 0 when the comment list
     * reply was null, and 1 when any list came back, even an empty one.
     */
    private int commentLoaded = -1;

    /**
     * Uses the same -1, 0 and 1 states as commentLoaded, for the related feed list.
     */
    private int relativeLoaded = -1;

    /**
     * Last page that returned at least one comment. Paging requests commentPage + 1, and an empty
     * page leaves it unchanged.
     */
    private int commentPage = 0;

    // broadcast download and package install events
    private static final int[] messageIds = new int[] {
            88801001, 88801000,
            58000001, 58000002
    };

    /**
     * Every message it receives is passed unchanged to handleEvent. The load tasks below get its
     * name together with a reply code, and those codes are the ones handleEvent dispatches on.
     */
    private MsgHandler messageHandler = new MsgHandler(messageIds) {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * True while a comment page request is outstanding. It is set before each loadComments call
     * and cleared in onCommentListLoaded. It turns the footer into a spinner and blocks a second
     * page request.
     */
    private boolean loadingMore;

    /**
     * Set from arg2 == 1 of a non-null comment reply and cleared only by reload. Once set, the
     * footer shows the finished state (4) or the empty cell instead of fetching more.
     */
    private boolean commentsEnded;

    /**
     * Attached to every cell in bindView and dispatched on the cell's class, so any new cell type
     * needs a branch here to react to taps.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ICell) {
                ICell cell = (ICell) v;
                cell.onClicked();
                openItem(cell.getItem());
            } else if (v instanceof CommentCell) {
                CommentCell commentCell = (CommentCell) v;
                showCommentDetail(commentCell.getItem());
            } else if (v instanceof CommentEmptyCell) {
                if (FeedConfig.isCommentsEnable()) {
                    editView.show();
                }
            } else if (v instanceof CommentErrorCell) {
                // Retry from the error footer restarts at page 1 and refetches the count. Setting
                // loadingMore before the notify makes getItemViewType swap the error cell for the
                // loading cell.
                loadingMore = true;
                loadComments(video, 1);
                loadCommentCount(video);
                adapter.notifyDataSetChanged();
            } else if (v instanceof CommentLoadingCell) {
                CommentLoadingCell loadingCell = (CommentLoadingCell) v;
                CommentLoadingItem loadingItem = (CommentLoadingItem) loadingCell.getItem();
                // bindView gives the footer state 1 only when idle with more pages available.
                // State 0 (loading) and state 4 (ended) ignore the tap.
                if (!loadingMore && loadingItem.getState() == 1) {
                    loadingMore = true;
                    loadComments(video, commentPage + 1);
                    adapter.notifyDataSetChanged();
                }
            } else if (v instanceof VideoExpandCell) {
                // Swaps the truncated related list for the full one held back by setRelativeList.
                adapter.expandRelativeList();
            }
        }
    };

    /**
     * Only the attach-info area of an AdItem cell acts. Taps on other child views, or on that area
     * for other item types, do nothing.
     */
    private ICellChild cellChildListener = new ICellChild() {
        @Override
        public void onCellChildClickListener(View childView, ICell childCell) {
            if (childView.getId() == R.id.feed_item_attach_info_layout) {
                FeedItem item = childCell.getItem();
                Context context = childView.getContext();
                if (item instanceof AdItem) {
                    OpenHelper.clickAttachButton(context, 2003, (AdItem)item);
                }
            }
        }
    };

    /**
     * Holds no state; binding reads and writes holder.itemView directly.
     */
    static class CellViewHolder extends RecyclerView.ViewHolder {
        public CellViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Rows are laid out as the feed items first, then, only while commentsShown, the comments and
     * one footer slot. For example, 3 feed items and 2 comments give 6 rows: 0-2 feed, 3-4
     * comments, 5 footer.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The feed rows currently shown. This is either the same list as relativeItems or a
         * truncated copy that ends with an expand row.
         */
        private List<FeedItem> items;

        private Context context;

        private ArrayList<CommentItem> commentItems;

        /**
         * The full related list. It is kept only when setRelativeList truncates, so
         * expandRelativeList can show it.
         */
        private ArrayList<FeedItem> relativeItems;

        public ItemAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
            relativeItems = new ArrayList<>();
            commentItems = new ArrayList<>();
        }

        /**
         * Types 1 to 4 are comment, empty, error and loading footer; any other value is the feed
         * item's own template. With no feed items and 2 comments, positions 0 and 1 give 1 and
         * position 2 gives 4. With feed items but no comments, the footer at items.size() is 4
         * while loading, 2 once ended, and 3 otherwise. When both are present, the last row is
         * always 4.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.size() == 0 && commentItems.size() > 0) {
                if (position == commentItems.size()) {
                    return 4;
                }

                return 1;
            }

            if (items.size() > 0 && commentItems.size() == 0) {
                if (position == items.size()) {
                    if (loadingMore) {
                        return 4;
                    }

                    if (commentsEnded) {
                        return 2;
                    }

                    return 3;
                }
            } else if (position >= items.size()) {

                if (commentItems.size() > 0) {
                    if (position == getItemCount() - 1) {
                        return 4;
                    }

                    return 1;
                }

                if (loadingMore) {
                    return 4;
                }

                if (commentsEnded) {
                    return 2;
                }

                return 3;
            }

            // Reached only for positions inside items, so the item's template doubles as the view
            // type that onCreateViewHolder maps to a cell class.
            int template = items.get(position).getTemplate();
            return template;
        }

        @Override
        public long getItemId(int position) {
            // Ids follow position, so a row's id changes whenever rows above it are inserted or
            // removed.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BLLog.d("onCreateViewHolder viewType:"+viewType);
            View cell;
            // Template numbers map to cell classes here; 101 and 104 share RelateOnePicVideoCell.
            // Any unlisted template falls back to DefaultCell, so a new template needs its own
            // branch.
            if (viewType == 102) {
                cell = new RelateThreePicCell(context);
            } else if (viewType == 101) {
                cell = new RelateOnePicVideoCell(context);
            } else if (viewType == 104) {
                cell = new RelateOnePicVideoCell(context);
            } else if (viewType == 103) {
                cell = new OneBigPicCell(context);
            } else if (viewType == 105) {
                cell = new OneBigPicVideoCell(context);
            } else if (viewType == 100) {
                cell = new NoPicCell(context);
            } else if (viewType == 1) {
                cell = new CommentCell(context);
            } else if (viewType == 4) {
                cell = new CommentLoadingCell(context);
            } else if (viewType == 2) {
                cell = new CommentEmptyCell(context);
            } else if (viewType == 3) {
                cell = new CommentErrorCell(context);
            } else if (viewType == 124) {
                cell = new RelateNoPicCell(context);
            } else if (viewType == 125) {
                cell = new RelateOnePicCell(context);
            } else if (viewType == 296) {
                cell = new VideoExpandCell(context);
            } else {
                cell = new DefaultCell(context);
            }

            // Cells that set no layout params of their own get full width and wrapped height, so
            // every row spans the list.
            if (cell.getLayoutParams() == null) {
                cell.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            CellViewHolder viewHolder = new CellViewHolder(cell);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BLLog.d("position:"+position+ " "+holder.itemView);
            bindView(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            int total = items.size();
            if (commentsShown) {
                // The + 1 is the footer slot, which exists even with zero comments so the empty,
                // error or loading cell can appear.
                total += (commentItems.size() + 1);
            }
            return total;
        }

        public Object getItem(int position) {
            // Indexes items only, so positions in the comment section or the footer are not valid
            // here.
            return items.get(position);
        }

        /**
         * Branches on the cell's class, not on the position's type, so it relies on
         * onCreateViewHolder having built the right cell for that position. A comment row's index
         * is position - items.size().
         */
        private void bindView(View view, int position) {
            if (view instanceof ICell) {
                FeedItem item = items.get(position);
                ICell cell = (ICell) view;
                cell.updateItem(item);

                if (view instanceof BaseCell) {
                    BaseCell baseCell = (BaseCell) view;
                    baseCell.setChildListener(cellChildListener);
                    // Feed cells in this panel show no divider and no dislike control.
                    baseCell.setDividerVisibility(View.INVISIBLE);
                    baseCell.setDislikeVisibility(View.GONE);
                }

            } else if (view instanceof CommentCell) {
                CommentItem item = commentItems.get(position - items.size());
                CommentCell commentCell = (CommentCell) view;
                commentCell.updateItem(item);
                commentCell.setChildListener(commentChildListener);
            } else if (view instanceof CommentLoadingCell) {
                // Builds a fresh footer model on each bind from the current flags: 4 when ended, 0
                // while loading, 1 when idle. The footer click handler reads this state back.
                CommentLoadingItem item = new CommentLoadingItem();

                if (commentsEnded) {
                    item.setState(4);
                } else {
                    item.setState(loadingMore ? 0 : 1);
                }

                CommentLoadingCell cell = (CommentLoadingCell) view;
                cell.updateItem(item);
            }

            view.setOnClickListener(clickListener);
        }

        /**
         * Appends a later page. A null list is ignored, and notify lets a caller skip the refresh.
         */
        public void addCommentListBottom(ArrayList<CommentItem> items, boolean notify) {
            if (items != null) {
                commentItems.addAll(items);
                if (notify) {
                    notifyDataSetChanged();
                }
            }
        }

        public void addCommentListTop(ArrayList<CommentItem> items, boolean notify) {
            if (items != null) {
                commentItems.addAll(0, items);
                if (notify) {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later appends and deletes change
         * that same list. A null list keeps the current comments.
         */
        public void setCommentList(ArrayList<CommentItem> items, boolean notify) {
            if (items != null) {
                this.commentItems = items;
                if (notify) {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Puts a locally created comment at the top of the comment section, directly under the
         * feed rows.
         */
        public void addCommentTop(CommentItem item, boolean notify) {
            if (item != null) {
                commentItems.add(0, item);
                if (notify) {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Removal uses CommentItem equality, and the list is always refreshed, even when nothing
         * matched.
         */
        public void deleteComment(CommentItem item) {
            if (item != null) {
                commentItems.remove(item);
                notifyDataSetChanged();
            }
        }

        public void expandRelativeList() {
            // The full list has no expand row, since that row was added only to the truncated
            // copy, so expanding removes it.
            items = relativeItems;
            notifyDataSetChanged();
        }

        /**
         * With needExpand it shows the first 10 items, then a RelateExpandItem row, then the full
         * list's last item again if its type is 4. For example, 25 items whose last has type 4
         * show 12 rows. This relies on the full list holding at least ten items. Without
         * needExpand the list is shown as given, and a null list is ignored.
         */
        public void setRelativeList(ArrayList<FeedItem> items,boolean notify, boolean needExpand) {
            if (items != null) {
                if (needExpand) {
                    relativeItems = items;
                    this.items = new ArrayList<>(relativeItems.subList(0, 10));
                    this.items.add(new RelateExpandItem());
                    FeedItem it = relativeItems.get(relativeItems.size()-1);
                    if (it.getType() == 4) {
                        this.items.add(it);
                    }
                } else {
                    this.items = items;
                }

                if (notify) {
                    notifyDataSetChanged();
                }
            }
        }

        public void setRelativeList(ArrayList<FeedItem> items,boolean notify) {
            setRelativeList(items,notify,false);
        }

        /**
         * Returns the first comment's row, which equals items.size(). With no comments it returns
         * 0, so callers scroll to the top instead of onto the footer.
         */
        public int getFirstCommentPos() {
            if (commentItems == null || commentItems.size() == 0) {
                return 0;
            }

            return items.size();
        }

        /**
         * Reads md5, cid and newsId from the download's JSON extra. A parse error is logged and
         * leaves all three null. optString returns "" for a missing key, which TextUtils.isEmpty
         * treats like null. Only the models change here; refreshDownloadCells redraws the visible
         * cells.
         */
        public void updateDownloadItem(BLDownloadManager.DownloadItem downloadItem) {
            String md5 = null, cid = null, newsId = null;
            try {
                if (!TextUtils.isEmpty(downloadItem.mExtra)) {
                    JSONObject jo = new JSONObject(downloadItem.mExtra);
                    md5 = jo.optString("md5");
                    cid = jo.optString("cid");
                    newsId = jo.optString("newsId");
                }
            } catch (JSONException e) {
                BLLog.e(e);
            }

            // match by md5, else by newsId within the current channel, else by downloadId

            if (!TextUtils.isEmpty(md5)) {
                for (int i = 0; i < items.size(); i++) {
                    FeedItem item = items.get(i);
                    if (item instanceof AdItem) {
                        AdItem adItem = (AdItem) item;
                        if (md5.equals(adItem.getAppMd5())) {
                            adItem.setDownloadItem(downloadItem);
                        }
                    }
                }

                return;
            }

            // A cid that differs from the current video's channel stops all further matching. For
            // example, extra {"cid":"a","newsId":"n"} with channel "b" updates nothing.
            if (!TextUtils.isEmpty(cid)) {
                if (!video.mChannelId.equals(cid)) {
                    return;
                }
            }

            if (!TextUtils.isEmpty(newsId)) {
                for (int i = 0; i < items.size(); i++) {
                    FeedItem item = items.get(i);
                    if (item instanceof AdItem) {
                        AdItem adItem = (AdItem) item;
                        if (newsId.equals(adItem.getID())) {
                            adItem.setDownloadItem(downloadItem);
                        }
                    }
                }
                return;
            }

            // Reached only when the extra gives neither md5 nor newsId, or the JSON failed to
            // parse.
            long downloadId = downloadItem.mDownloadId;

            for (int i = 0; i < items.size(); i++) {
                FeedItem item = items.get(i);
                if (item instanceof AdItem) {
                    AdItem adItem = (AdItem) item;
                    if (downloadId == adItem.getDownloadId()) {
                        adItem.setDownloadItem(downloadItem);
                    }
                }
            }
        }

        /**
         * Marks every AdItem with the same package name. The visible cells are redrawn separately
         * by refreshInstallState.
         */
        public void updateItemInstallStatus(String packageName, boolean flag) {
            for (int i = 0; i < items.size(); i++) {
                FeedItem item = items.get(i);
                if (item instanceof AdItem) {
                    AdItem adItem = (AdItem) item;
                    if (packageName.equals(adItem.getPackageName())) {
                        adItem.setInstalled(flag);
                    }
                }
            }
        }

    }

    /**
     * Like, report and delete are the handled children, and delete asks for confirmation first.
     * Other child ids are ignored.
     */
    private ICommentCellChild commentChildListener = new ICommentCellChild() {
        @Override
        public void onCellChildClickListener(View childView, ICommentCell childCell) {
            if (childView.getId() == R.id.feed_cmt_like) {
                likeComment(video, childCell.getItem());
            } else if (childView.getId() == R.id.feed_cmt_report) {
                reportComment(childCell.getItem());
            } else if (childView.getId() == R.id.feed_cmt_delete) {
                confirmDeleteComment(childCell.getItem());
            }
        }
    };

    /**
     * Only builds the views. Nothing loads until onCreate supplies a video and registers the
     * handler.
     */
    public VideoBottomView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Automatic paging needs all four conditions. After a null comment reply (commentLoaded 0),
     * scrolling stops requesting pages until a later reply sets it back to 1. A pending -1 does
     * not block.
     */
    private boolean shouldLoadMore() {
        return commentsShown && !loadingMore && !commentsEnded && commentLoaded != 0;
    }

    /**
     * The children are stacked in the order added: the list and toolbar column first, then the
     * loading, error and comment-detail overlays, each full size, so later overlays cover earlier
     * ones.
     */
    private void initViews(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, new FrameLayout.LayoutParams(-1, -1));

        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.araapp_feed_vertical_recycler_view, null);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BLLog.d("onScrollStateChanged:" + newState);
                // Visible feed items are reported each time scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems(recyclerView);
                }

                if (shouldLoadMore()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    int childCount = recyclerView.getChildCount();

                    // A page is requested once the adapter's last row, the footer, is visible. For
                    // example, with 12 rows and last visible position 11, page commentPage + 1 is
                    // requested, and the notify turns the footer into a spinner.
                    if (lastPosition == itemCount - 1 && childCount > 0) {
                        BLLog.d("loadmore");
                        loadingMore = true;
                        loadComments(video, commentPage + 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BLLog.d("onScrolled:" + dx + " " + dy + " state:" + recyclerView.getScrollState());
                // RecyclerView calls onScrolled with 0,0 after a layout that involved no scroll,
                // so this reports the rows shown on first display, before any user scroll.
                if (dx == 0 && dy == 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    BLLog.i("First access RecyclerView");
                    reportVisibleItems(recyclerView);
                }
            }
        });

        adapter = new ItemAdapter(context);
        recyclerView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take all the space the toolbar leaves.
        linearLayout.addView(recyclerView, new LinearLayout.LayoutParams(-1, 0) {{
            weight = 1;
        }});

        // The toolbar is always created because getCommentToolBar and the count updates use it,
        // but it is added to the layout only when comments are enabled.
        toolBar = new CommentToolBar(context);
        if (FeedConfig.isCommentsEnable()) {
            linearLayout.addView(toolBar, new LinearLayout.LayoutParams(-1, BLDensity.dp2px(45)));
        }

        // Not added to this layout; it is handed out through getCommentEditView and shown by the
        // empty-comment footer.
        editView = new CommentEditView(context);
        loadingView = new DetailLoadingView(context);
        addView(loadingView, new FrameLayout.LayoutParams(-1, -1) {
        });

        errorView = new DetailErrorView(context);
        errorView.setVisibility(GONE);
        // Retrying from the error page reloads the current video, which also clears both lists.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(video);
            }
        });

        addView(errorView, new FrameLayout.LayoutParams(-1, -1) {
        });

        // Added last so it covers the list when showCommentDetail makes it visible. onBackPressed
        // hands the back key to it while it is visible.
        commentDetailView = new VideoCommentDetailView(context);
        commentDetailView.setVisibility(GONE);

        addView(commentDetailView, new FrameLayout.LayoutParams(-1, -1) {
        });
    }

    /**
     * The handler is registered before any task starts. Comments load page 1 and the count only
     * when shown, and loadingMore is set first so the footer starts as a spinner. showLoading then
     * resets both loaded states to -1 and shows the spinner overlay.
     */
    public void onCreate(VideoItem item) {
        Messager.addListener(messageHandler);
        video = item;
        BLLog.d("onCreate:" + video);

        loadRelativeList(item);

        commentsShown = FeedConfig.isCommentsShowEnable();
        if ("lockscreen".equals(item.mScene)) {
            commentsShown = false;
        }

        if (commentsShown) {
            loadingMore = true;
            loadComments(item, 1);
            loadCommentCount(item);
        } else {
            Utils.setViewVisibale(toolBar, GONE);
        }

        showLoading();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the detail overlay's own answer while it is visible, otherwise false, so the host
     * handles back.
     */
    public boolean onBackPressed() {
        BLLog.d("onBackPressed");
        if (commentDetailView.getVisibility() == VISIBLE) {
            return commentDetailView.onBackPressed();
        }
        return false;
    }

    private void showLoading() {
        // Both states go back to pending, so refreshLoadingState cannot show the error page until
        // new replies arrive.
        commentLoaded = relativeLoaded = -1;
        Utils.setViewVisibale(errorView, GONE);
        Utils.setViewVisibale(loadingView, VISIBLE);
        loadingView.startAnimation();
    }

    public void onDestroy() {
        BLLog.d("onDestroy:" + video);
        // Pairs with Messager.addListener in onCreate.
        Messager.removeListener(messageHandler);
    }

    /**
     * Empties both lists with a refresh before refetching, so stale rows disappear at once. It
     * then repeats onCreate's comment setup against the new video.
     */
    public void reload(VideoItem item) {
        video = item;
        commentsEnded = false;
        BLLog.d("reload:" + video);

        adapter.setRelativeList(new ArrayList<FeedItem>(), true);
        loadRelativeList(video);

        adapter.setCommentList(new ArrayList<CommentItem>(), true);

        commentsShown = FeedConfig.isCommentsShowEnable();
        if ("lockscreen".equals(item.mScene)) {
            commentsShown = false;
        }

        if (commentsShown) {
            loadingMore = true;
            loadComments(video, 1);
            loadCommentCount(item);
        } else {
            Utils.setViewVisibale(toolBar, GONE);
        }

        showLoading();
    }

    /**
     * Runs on the master executor; the reply with code 58202005 reaches onRelativeListLoaded
     * through handleEvent.
     */
    private void loadRelativeList(FeedItem video) {
        MsgApplication.getMasterExecutor().execute(new RelativeFeedListTask(messageHandler.getName(),
                58202005, video));
    }

    private void loadComments(FeedItem item, int page) {
        MsgApplication.getMasterExecutor().execute(new CommentListTask(messageHandler.getName(),
                58202004, item, page));
    }

    /**
     * Count and the comment actions below run on the slave executor, separately from the list
     * loads.
     */
    private void loadCommentCount(FeedItem item) {
        MsgApplication.getSlaveExecutor().execute(new CommentCountTask(messageHandler.getName(),
                58202019, item));
    }

    private void likeComment(FeedItem item, CommentItem commentItem) {
        MsgApplication.getSlaveExecutor().execute(new CommentLikeTask(messageHandler.getName(),
                58202012, item, commentItem));
    }

    private void sendComment(FeedItem item, CommentItem commentItem) {
        MsgApplication.getSlaveExecutor().execute(new CommentSubmitTask(messageHandler.getName(),
                58202021, item, commentItem));
    }

    /**
     * arg2 == 1 becomes hasMore, which makes the adapter truncate the list behind an expand row. A
     * null list leaves the shown rows unchanged but marks the load as failed.
     */
    private void onRelativeListLoaded(int arg1, ArrayList<FeedItem> items, boolean hasMore) {
        ReportManager.getSingleton().reportLoadUrl(items);
        adapter.setRelativeList(items, true, hasMore);
        if (items == null) {
            relativeLoaded = 0;
        } else {
            relativeLoaded = 1;
        }
        refreshLoadingState();
    }

    /**
     * Page 1 replaces the comments and later pages append. An empty or null reply only refreshes,
     * which turns the footer from a spinner into its idle, ended, empty or error form. For
     * example, page 3 returning an empty list with arg2 1 sets commentsEnded, leaves commentPage
     * at 2, and the footer shows state 4.
     */
    private void onCommentListLoaded(int page, ArrayList<CommentItem> items) {
        loadingMore = false;

        if (items != null && items.size() > 0) {
            commentPage = page;
            if (page == 1) {
                adapter.setCommentList(items, true);
            } else if (page > 1) {
                adapter.addCommentListBottom(items, true);
            }
        } else {
            adapter.notifyDataSetChanged();
        }

        if (items == null) {
            commentLoaded = 0;
        } else {
            commentLoaded = 1;
        }

        refreshLoadingState();
    }

    /**
     * arg2 == 1 hides the whole comment section and the toolbar. Otherwise both are shown, and a
     * negative arg1 keeps the previous count. The notify is needed because getItemCount depends on
     * commentsShown.
     */
    private void onCommentCountUpdated(int arg1, int arg2) {
        if (arg2 == 1) {
            commentsShown = false;
            Utils.setViewVisibale(toolBar, View.GONE);
        } else {
            commentsShown = true;
            Utils.setViewVisibale(toolBar, View.VISIBLE);

            if (arg1 >= 0) {
                toolBar.updateCommentCount(arg1);
            }

        }

        adapter.notifyDataSetChanged();

    }

    private void onAppInstalled(String packageName) {
        adapter.updateItemInstallStatus(packageName, true);
        refreshInstallState(packageName, true);
    }

    private void onAppUninstalled(String packageName) {
        adapter.updateItemInstallStatus(packageName, false);
        refreshInstallState(packageName, false);
    }

    /**
     * Redraws only the attached cells, which both show an item and accept download updates. An
     * install calls onAppInstalled; an uninstall redraws from the AdItem's stored download status
     * and progress.
     */
    private void refreshInstallState(String packageName, boolean flag) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);

            if (childView instanceof ICell && childView instanceof IDownload) {
                ICell cell = (ICell) childView;
                FeedItem item = cell.getItem();
                if (item instanceof AdItem) {
                    AdItem adItem = (AdItem) item;
                    if (packageName.equals(adItem.getPackageName())) {

                        IDownload download = (IDownload) childView;
                        if (flag) {
                            download.onAppInstalled();
                            continue;
                        }
                        download.onDownloadStatusChanged(adItem.getDownloadStatus());
                        download.onDownloadProgressChanged(adItem.getCurrentSize(), adItem.getTotalSize());
                    }
                }
            }
        }
    }

    /**
     * Both download events take the same path: update the models, then redraw the visible cells.
     */
    private void onDownloadStateChanged(BLDownloadManager.DownloadItem item) {
        adapter.updateDownloadItem(item);
        refreshDownloadCells(item);
    }

    private void onDownloadUpdated(BLDownloadManager.DownloadItem item) {
        adapter.updateDownloadItem(item);
        refreshDownloadCells(item);
    }

    /**
     * Matches visible cells only by download id, not by the md5 or newsId rules used in
     * updateDownloadItem.
     */
    private void refreshDownloadCells(BLDownloadManager.DownloadItem item) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);

            if (childView instanceof ICell && childView instanceof IDownload) {
                ICell cell = (ICell) childView;
                FeedItem feedItem = cell.getItem();
                if (feedItem instanceof AdItem) {
                    AdItem adItem = (AdItem) feedItem;
                    if (item.mDownloadId == adItem.getDownloadId()) {
                        IDownload download = (IDownload) childView;
                        download.onDownloadStatusChanged(adItem.getDownloadStatus());
                        download.onDownloadProgressChanged(adItem.getCurrentSize(), adItem.getTotalSize());
                    }
                }
            }
        }
    }

    /**
     * Reports only attached ICell rows, the feed items, so comment rows and the footer are never
     * reported.
     */
    private static void reportVisibleItems(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            BLLog.d("i:%s view:%s", i, childView);
            if (childView instanceof ICell) {
                ICell cell = (ICell) childView;
                ReportManager.getSingleton().reportItemShow(cell.getItem(), 2000);
            }
        }
    }

    /**
     * Dispatches on the reply or broadcast code and casts obj without checking its type. A null
     * list reply takes the failure path, and commentsEnded changes only on a non-null comment
     * reply. Codes not listed, such as the delete reply, are ignored.
     */
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        if (what == 58202005) {
            if (obj == null) {
                onRelativeListLoaded(arg1, null,false);
            } else {
                onRelativeListLoaded(arg1, (ArrayList<FeedItem>) obj,arg2 == 1);
            }
        } else if (what == 58202004) {
            if (obj == null) {
                onCommentListLoaded(arg1, null);
            } else {
                commentsEnded = (arg2 == 1);
                onCommentListLoaded(arg1, (ArrayList<CommentItem>) obj);
            }
        } else if (what == 88801001) {
            onDownloadUpdated((BLDownloadManager.DownloadItem) obj);
        } else if (what == 88801000) {
            onDownloadStateChanged((BLDownloadManager.DownloadItem) obj);
        } else if (what == 58202019) {
            onCommentCountUpdated(arg1, arg2);
        } else if (what == 58202021) {
            // the submit result needs no handling here
        } else if (what == 58000001) {
            onAppInstalled((String) obj);
        } else if (what == 58000002) {
            onAppUninstalled((String) obj);
        }
    }

    /**
     * Reports the comment against the current video's id and doc id.
     */
    private void reportComment(CommentItem comment) {

        WkFeedReportHelper.getInstance().reportComment(getContext(), video.getID(), video.getDocId(), comment.getCmtId(), 1);
    }

    private void deleteComment(CommentItem comment) {
        // The count and row are updated before the delete task runs, and neither is restored by
        // anything here if the task fails.
        int cmtCount = toolBar.getCommentCount() - 1;
        toolBar.updateCommentCount(cmtCount);
        adapter.deleteComment(comment);
        MsgApplication.getSlaveExecutor().execute(new CommentDeleteTask(messageHandler.getName(),
                58202023, video, comment));
    }

    private void confirmDeleteComment(final CommentItem comment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.araapp_feed_download_dlg_title);
        builder.setMessage(R.string.appara_feed_comment_del_msg);
        // Only the positive button deletes; the negative button just closes the dialog.
        builder.setPositiveButton(R.string.araapp_browser_download_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                deleteComment(comment);
            }
        });
        builder.setNegativeButton(R.string.araapp_browser_download_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    private void openItem(FeedItem item) {
        // Opens a tapped feed item; the click handler calls it after the cell's own onClicked.
        OpenHelper.open(getContext(), 2000, item);
    }

    /**
     * Empty or null text is ignored. The comment gets a random UUID as its id, the self flag, the
     * current account's id, avatar and name, and the current time. It is sent and then shown at
     * the top with the count raised by one, without waiting for the submit reply.
     */
    public void submitComment(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        CommentItem commentItem = new CommentItem();
        commentItem.setCmtId(UUID.randomUUID().toString());
        commentItem.setContent(content);

        commentItem.setSelf(true);

        Account account = BLAccountManager.getInstance().getAccount();
        commentItem.setUserId(account.getUserId());
        commentItem.setUserAvatar(account.getAvatar());
        commentItem.setUserName(account.getNickName());

        commentItem.setDate(System.currentTimeMillis());

        sendComment(video, commentItem);
        int cmtCount = toolBar.getCommentCount() + 1;
        toolBar.updateCommentCount(cmtCount);
        adapter.addCommentTop(commentItem, true);
    }


    /**
     * Puts the first comment row at the top of the list, or row 0 when there are no comments.
     */
    public void showCommentList() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        layoutManager.scrollToPositionWithOffset(adapter.getFirstCommentPos(), 0);
    }

    public void toggleCommentList() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        // If the list is scrolled past its first row it jumps back to the top; otherwise it jumps
        // to the comments. For example, first visible row 0 leads to showCommentList.
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        if (firstPos > 0) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            showCommentList();
        }
    }

    /**
     * Opens the detail overlay only when comments are enabled and the item is non-null.
     */
    private void showCommentDetail(CommentItem item) {
        if (!FeedConfig.isCommentsEnable()) {
            return;
        }

        if (item == null) {
            BLLog.e("invalid item");
            return;
        }

        commentDetailView.load(video, item);
        commentDetailView.setVisibility(VISIBLE);
    }

    public CommentEditView getCommentEditView() {
        return editView;
    }

    public CommentToolBar getCommentToolBar() {
        return toolBar;
    }

    /**
     * The first list or comment result hides the spinner. A pending load (-1) does not count as
     * failed, so the error page appears only once the related list and, while comments are shown,
     * the comment list have returned null.
     */
    private void refreshLoadingState() {
        // For example, relativeLoaded 0, commentsShown true and commentLoaded -1 take the else
        // branch: the spinner hides but the error page stays hidden until the comment reply also
        // comes back null.
        if (relativeLoaded == 0 && (commentLoaded == 0 || !commentsShown)) {
            Utils.setViewVisibale(loadingView, GONE);
            loadingView.stopAnimation();
            Utils.setViewVisibale(errorView, VISIBLE);
        } else {
            Utils.setViewVisibale(loadingView, GONE);
            loadingView.stopAnimation();
        }
    }
}
