/*
 * Builds a horizontally scrolling strip of channel tabs and tracks which one is selected.
 * setCategoryModel turns each ChannelItem into a ChannelItemView inside the inner tab control,
 * which sits in a HorizontalScrollView. The tab control measures and lays the tabs out side by
 * side, handles taps, and scrolls the strip so the chosen tab is visible. Selection state lives in
 * the outer selectedIndex field, which the inner control reads and writes. The registered
 * OnTabListener is notified only from taps, not from programmatic selection.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tab strip plus the list it was built from; initLayout runs from the constructor, so
 * tabControl and scrollView exist before any public method is called.
 */
public class ChannelView extends RelativeLayout {
    /**
     * Colours handed to every tab view when it is created and again on toggleColorMode, so tabs
     * added later pick up the current mode.
     */
    private int textChangeColor;
    private int textOriginColor;
    private int screenWidth;
    /**
     * -1 means no tab is selected; otherwise it is a child index in tabControl.
     */
    private int selectedIndex;

    private ArrayList<ChannelItem> categoryModel;
    private ImageView editTabIcon;

    private OnTabListener onTabListener;

    private WkFeedListTabControl tabControl;

    private HorizontalScrollView scrollView;

    private boolean initialized = false;

    public ChannelView(Context context) {
        super(context);
        initState();
    }

    private void initState() {
        selectedIndex = -1;
        // Captured once at construction and used by onMeasure to decide whether the tabs fill one
        // screen width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        initLayout(getContext());
    }

    /**
     * Tabs wrap their content horizontally and fill the strip's height; each tab's clicks go to
     * the tab control, which resolves the index.
     */
    private void addTabView(View child) {
        if (tabControl != null) {
            LayoutParams layoutparams = new LayoutParams(-2, -1);
            tabControl.addView(child, layoutparams);
            child.setOnClickListener(tabControl);
        }
    }

    private int getLeftMargin(View v) {
        ViewGroup.LayoutParams layoutParam = v.getLayoutParams();
        if (layoutParam instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) layoutParam).leftMargin;
        }

        return 0;
    }

    private int getRightMargin(View v) {
        ViewGroup.LayoutParams layoutParam = v.getLayoutParams();
        if (layoutParam instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) layoutParam).rightMargin;
        }

        return 0;
    }

    private int getEditTabIconWidth() {
        return BLDensity.dp2px(40);
    }

    /**
     * Rebuilds all tab views from scratch, so the child index of each tab equals its position in
     * the list.
     */
    private void setTabItems(List<ChannelItem> items) {
        tabControl.removeAllViews();
        if (items != null) {
            for (ChannelItem item : items) {
                ChannelItemView tabItemView = new ChannelItemView(getContext());
                tabItemView.setTextOriginColor(textOriginColor);
                tabItemView.setTextChangeColor(textChangeColor);
                tabItemView.setModel(item);
                addTabView(tabItemView);
            }
        }
    }

    public ArrayList<ChannelItem> getCategoryModel() {
        return categoryModel;
    }

    /**
     * Returns null for an out-of-range position, because getChildAt yields null there.
     */
    public ChannelItem getChannelItem(int position) {
        ChannelItemView v = (ChannelItemView) tabControl.getChildAt(position);
        return v != null ? v.getModel() : null;
    }

    /**
     * Searches by channel ID and falls back to 0 when the ID is empty or not found, so callers
     * cannot tell a miss from the first tab; expects a list to have been set already.
     */
    public int getCurrentChannelPosition(String channelId) {
        ArrayList<ChannelItem> channelList = categoryModel;
        if (!TextUtils.isEmpty(channelId)) {
            for (int i = 0; i < channelList.size(); i++) {
                if (channelList.get(i).getID().equals(channelId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public ChannelItemView getItem(int rightIndex) {
        return (ChannelItemView) tabControl.getChildAt(rightIndex);
    }

    public int getSelected() {
        return selectedIndex;
    }

    public void initLayout(Context context) {
        // The strip scrolls without a scroll bar or over-scroll glow; the tab control wraps its
        // width so it can grow wider than the screen.
        scrollView = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
            }
        };
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

        LayoutParams layoutParam = new LayoutParams(-1, -1);
        addView(scrollView, layoutParam);

        tabControl = new WkFeedListTabControl(context);
        LayoutParams layoutparams = new LayoutParams(-2, -1);
        scrollView.addView(tabControl, layoutparams);

        // The edit icon is created hidden; layout and measuring add its width only when it is
        // visible.
        editTabIcon = new ImageView(context);
        editTabIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
    }

    public void removeAllItem() {
        if (tabControl != null) {
            tabControl.removeAllViews();
        }
    }

    public void resetAllItem(int position) {
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (x == scrollView.getScrollX())
            if (y == scrollView.getScrollY()) {
                //当x,y都没有变化的时候，不重新滚动
                return;
            }
        scrollView.scrollTo(x, y);
    }

    /**
     * Restores the previous selection on the new list, defaulting to the first tab. selectedIndex
     * is cleared first, otherwise tabControl.setSelected would see the same index and return early
     * without marking the new view. Example: previous selection 2 and a five-item list reselects
     * tab 2; with a two-item list the index is out of range, nothing is selected and selectedIndex
     * stays -1.
     */
    public void setCategoryModel(ArrayList<ChannelItem> categoryModel) {
        this.categoryModel = categoryModel;
        if (categoryModel != null) {
            setTabItems(categoryModel);
        }
        int i = selectedIndex;
        if (i == -1)
            i = 0;
        selectedIndex = -1;
        tabControl.setSelected(i);
    }

    public void setOnTabListener(OnTabListener listener) {
        onTabListener = listener;
    }

    public void setSelected(int position) {
        swipeTo(position);
    }

    /**
     * Matches the argument against item IDs; when nothing matches, selectPosition keeps the
     * current index and no change is made.
     */
    public void setSelected(String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        int selectPosition = selectedIndex;
        if (categoryModel != null) {
            for (int i = 0; i < categoryModel.size(); i++) {
                if (channelName.equals(categoryModel.get(i).getID())) {
                    selectPosition = i;
                    break;
                }
            }
        }
        if (selectPosition != selectedIndex)
            setSelected(selectPosition);
    }

    public void setSelectedTab(int position) {
        if (tabControl == null)
            return;
        tabControl.setSelectedTab(position);
    }

    public void swipeTo(int position) {
        tabControl.swipeTo(position);
    }

    /**
     * i is the background colour, j the normal text colour and k the highlighted text colour; k is
     * stored before being reused as the loop counter.
     */
    public void toggleColorMode(int i, int j, int k) {
        this.scrollView.setBackgroundColor(i);
        this.textOriginColor = j;
        this.textChangeColor = k;
        int numChildCount = this.tabControl.getChildCount();

        for (k = 0; k < numChildCount; k++) {
            ChannelItemView tabItemView = (ChannelItemView) tabControl.getChildAt(k);
            tabItemView.setTextOriginColor(textOriginColor);
            tabItemView.setTextChangeColor(textChangeColor);
        }
    }

    public interface OnTabListener {
        void onTabReSelected();

        void onTabSelected(int position);
    }

    public class WkFeedListTabControl extends FrameLayout implements OnClickListener {
        public WkFeedListTabControl(Context context) {
            super(context);
        }

        /**
         * Keeps the tab inside a visible width of screen width minus 50dp. Example at density 3 on
         * a 1080px screen: visible width 930; a tab with right edge 1200 and scrollX 0 scrolls to
         * 270; a tab with left edge 300 and scrollX 400 scrolls to 300 - 42 = 258.
         */
        private void scrollToTab(int position, int offset) {
            if (getChildCount() > 0 && position < getChildCount()) {
                View tabView = tabControl.getChildAt(position);

                if (tabView != null) {
                    //可见宽度为屏幕宽度减去50dp，tab超出可见区域时滚动scrollView
                    int screenWidth = BLDensity.getScreenWidth() - BLDensity.dp2px(50);
                    int rightMargin = getRightMargin(tabView);
                    int leftMargin = getLeftMargin(tabView);
                    int rightEdge = tabView.getRight() + offset + rightMargin;
                    int leftEdge = tabView.getLeft() + offset - leftMargin;
                    if (rightEdge > scrollView.getScrollX() + screenWidth) {
                        //当前tab的右边超出了右边缘，滚动scrollView到rightEdge-screenWidth的位置
                        scrollView.smoothScrollTo(rightEdge - screenWidth, 0);
                    }
                    if (leftEdge < scrollView.getScrollX()) {
                        //当前tab的左边超出了左边缘，滚动scrollView到leftEdge再左移14dp的位置
                        int left = leftEdge;
                        left -= BLDensity.dp2px(14);
                        scrollView.smoothScrollTo(left, 0);
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (view instanceof ChannelItemView) {
                int index = indexOfChild(view);
                if (index < 0) {
                    return;
                }

                if (selectedIndex != index) {
                    setSelected(index);
                    if (onTabListener != null) {
                        onTabListener.onTabSelected(index);
                    }
                } else {
                    if (onTabListener != null) {
                        onTabListener.onTabReSelected();
                    }
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int nLayoutLeft = 0;
            int nLayoutRight = 0;
            int nLeftIndex = 0;
            int nChildCount = 0;

            nChildCount = getChildCount();
            nLeftIndex = 0;
            while (nLeftIndex < nChildCount) {
                ChannelItemView tabItemView = (ChannelItemView) getChildAt(nLeftIndex);
                nLayoutRight = nLayoutLeft + tabItemView.getMeasuredWidth();
                if (nLeftIndex == nChildCount - 1 && editTabIcon != null && editTabIcon.getVisibility() == View.VISIBLE) {
                    nLayoutRight += getEditTabIconWidth();
                }
                getChildAt(nLeftIndex).layout(nLayoutLeft, 0, nLayoutRight, getHeight());
                nLayoutLeft = nLayoutRight;
                ++nLeftIndex;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int childCount = getChildCount();
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            if (childCount > 0) {
                final int margin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_tab_item);
                int preferredWidth = 0;
                int allItemPreferredWidth = 0;
                for (int i = 0; i < childCount; i++) {
                    allItemPreferredWidth += getChildAt(i).getMeasuredWidth();
                    if (allItemPreferredWidth + margin * childCount > screenWidth) {
                        //如果显示的tab项目超过一屏，就以默认间隔margin展示
                        preferredWidth = margin;
                        break;
                    }
                    if (i == childCount - 1) {
                        //所有项目不足一屏，就把剩余宽度平分给每一项
                        preferredWidth = (screenWidth - allItemPreferredWidth) / childCount;
                    }
                }
                int w = 0;
                for (int i = 0; i < childCount; i++) {
                    int width = getChildAt(i).getMeasuredWidth();
                    width = View.MeasureSpec.getSize(width + preferredWidth);
                    getChildAt(i).measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightMeasureSpec);
                    w += getChildAt(i).getMeasuredWidth();
                }
                if (editTabIcon != null && editTabIcon.getVisibility() == View.VISIBLE) {
                    w += getEditTabIconWidth();
                }
                // The control's width is the sum of the re-measured tabs, which is what lets the
                // surrounding scroll view scroll when it exceeds the screen.
                setMeasuredDimension(w, height);
            }
        }

        /**
         * Ignores out-of-range or unchanged indices, clears the old tab's selected state if it is
         * still a valid child, marks the new one and scrolls it into view.
         */
        public void setSelected(int rightIndex) {
            if (rightIndex < 0 || rightIndex >= getChildCount() || selectedIndex == rightIndex) {
                return;
            }
            if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
                getChildAt(selectedIndex).setSelected(false);
            }
            selectedIndex = rightIndex;

            getChildAt(selectedIndex).setSelected(true);
            invalidate();
            scrollToTab(rightIndex, 0);
        }

        /**
         * Same guard as setSelected, plus a postInvalidate so the redraw is queued through the
         * view's message queue.
         */
        public void setSelectedTab(int position) {
            if (position < 0 || position >= getChildCount() || selectedIndex == position) {
                return;
            }
            setSelected(position);
            postInvalidate();
        }

        public void swipeTo(int rightIndex) {
            if (rightIndex < 0 || rightIndex >= getChildCount() || selectedIndex == rightIndex) {
                return;
            }
            setSelected(rightIndex);
        }
    }
}
