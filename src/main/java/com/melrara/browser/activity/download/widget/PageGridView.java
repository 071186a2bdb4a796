/*
 * Shows a list of items as a swipeable grid, split into pages of pageSize cells, with an optional
 * row of page dots. The constructor reads the styled attributes, inflates the layout and fixes the
 * pager height from the row count times the item layout height. setData cuts the list into pages,
 * each a GridView fed by a PageAdapter over the shared list, and hands them to the ViewPager
 * through GridPagerAdapter; it then calls setCurrentItem, which rebuilds the dots and installs the
 * page listener. A click inside a page becomes a list-wide index through the shared pageIndex
 * field, which only setCurrentItem and DotPageChangeListener update.
 */
package com.melrara.browser.activity.download.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrara.browser.R;

import java.util.ArrayList;
import java.util.List;

public class PageGridView<T extends PageGridView.GridItem> extends FrameLayout {
    private ViewPager viewPager;
    private List<T> datas;
    private boolean showDots;
    private int pageSize;//每页显示的格子数量
    /**
     * Number of pages, ceil(items / pageSize); recomputed only in setData.
     */
    private int pageCount;
    private int itemLayoutRes;
    private int columns = 0;
    /**
     * One GridView per page, in page order, handed to GridPagerAdapter.
     */
    private List gridViews;
    int selectedDotRes;
    int normalDotRes;
    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    LinearLayout dotsContainer;
    /**
     * One adapter per page; cleared and refilled by each setData call.
     */
    private List<PageAdapter> adapters;
    private int dotGravity;
    private int dotPaddingLeft;
    private int dotPaddingRight;
    private int dotPaddingTop;
    private int dotPaddingBottom;
    private int dotPaddingAll;
    private int dotBackgroundColor;
    private int backgroundRes;
    private int contentPadding;
    /** 当前显示的页数 */
    int pageIndex = 0;
    /** 当前选中的项 */
    private int currentItem = 0;

    public PageGridView(Context context) {
        this(context, null);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageGridView);
        // 设置每页显示的个数
        this.pageSize = a.getInteger(R.styleable.PageGridView_pageSize, 8);
        // 设置列数
        this.columns = a.getInteger(R.styleable.PageGridView_pageColumns, 4);
        // 是否显示点指示器
        this.showDots = a.getBoolean(R.styleable.PageGridView_isShowDot, true);
        // 设置点的样式
        this.selectedDotRes = a.getResourceId(R.styleable.PageGridView_selectedDot, R.drawable.shape_dot_selected);
        this.normalDotRes = a.getResourceId(R.styleable.PageGridView_normalDot, R.drawable.shape_dot_normal);
        // 设置每个格子的内容样式
        this.itemLayoutRes = a.getResourceId(R.styleable.PageGridView_itemLayout, R.layout.item_view);
        // 设置小圆点的位置
        this.dotGravity = a.getInt(R.styleable.PageGridView_dotGravity, 1);
        this.dotPaddingLeft = a.getDimensionPixelOffset(R.styleable.PageGridView_dotPaddingLeft, 0);
        this.dotPaddingRight = a.getDimensionPixelOffset(R.styleable.PageGridView_dotPaddingRight, 0);
        this.dotPaddingTop = a.getDimensionPixelOffset(R.styleable.PageGridView_dotPaddingTop, 0);
        this.dotPaddingBottom = a.getDimensionPixelOffset(R.styleable.PageGridView_dotPaddingBottom, 0);
        // -1 marks this attribute as unset, so the four separate dot paddings apply instead
        // (checked below).
        this.dotPaddingAll = a.getDimensionPixelOffset(R.styleable.PageGridView_dotPadding, -1);
        this.dotBackgroundColor = a.getColor(R.styleable.PageGridView_dotBgColor, Color.WHITE);
        this.backgroundRes =
                a.getResourceId(R.styleable.PageGridView_pageBackground, android.R.color.white);
        this.contentPadding = a.getDimensionPixelOffset(R.styleable.PageGridView_pageContentPadding, 0);
        a.recycle();

        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.vp_gridview, this, true);
        // 公共元素
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.setBackgroundResource(backgroundRes);

        viewPager.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        RelativeLayout.LayoutParams layoutParamsParent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int pageH = 0;
        // Inflated only to read its layout height for sizing the pager; it is never added to the
        // view tree.
        View itemView = inflater.inflate(itemLayoutRes, PageGridView.this, false);
        // Rows per page times item height: the default 8 cells in 4 columns give 2 rows, so a
        // 100px item makes the pager 200px before padding.
        pageH = (int) Math.ceil(pageSize / (float) columns) * itemView.getLayoutParams().height;
        // Padding is added to the top and bottom, so the page keeps the full row height inside it.
        pageH += contentPadding * 2;

        layoutParamsParent.height = pageH;
        viewPager.setLayoutParams(layoutParamsParent);

        dotsContainer = (LinearLayout) rootView.findViewById(R.id.ll_dot);
        // dots container
        if (dotGravity == 0) {
            dotsContainer.setGravity(Gravity.LEFT);
        } else if (dotGravity == 1) {
            dotsContainer.setGravity(Gravity.CENTER);
        } else if (dotGravity == 2) {
            dotsContainer.setGravity(Gravity.RIGHT);
        }
        if (dotPaddingAll != -1) {
            dotsContainer.setPadding(dotPaddingAll, dotPaddingAll, dotPaddingAll, dotPaddingAll);
        } else {
            dotsContainer.setPadding(dotPaddingLeft, dotPaddingTop, dotPaddingRight, dotPaddingBottom);
        }
        dotsContainer.setBackgroundColor(dotBackgroundColor);
    }


    /**
     * Refreshes every page's grid after the shared list changed in place; the page count and pages
     * stay as they are, so call setData when the number of items changes.
     */
    public final void notifyAdapters() {
        if (adapters == null || adapters.size() == 0) {
            return;
        }
        for (PageAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    public List<T> getDatas() {
        return datas;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Expects a page index in range; setData clamps the value it passes here.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;

        viewPager.setCurrentItem(this.currentItem);
        // Reads the index back from the ViewPager, so pageIndex holds the page the pager actually
        // shows.
        pageIndex = viewPager.getCurrentItem();
        // Dots appear only when enabled and there are at least two pages; they are rebuilt from
        // scratch on each call, one per page.
        if (showDots && pageCount > 1) {
            if (dotsContainer.getChildCount() > 0) {
                dotsContainer.removeAllViews();
            }
            for (int i = 0; i < pageCount; i++) {
                dotsContainer.addView(inflater.inflate(R.layout.dot, null));
                ((ImageView) dotsContainer.getChildAt(i).findViewById(R.id.v_dot))
                        .setImageResource(normalDotRes);
            }
            ((ImageView) dotsContainer.getChildAt(this.currentItem).findViewById(R.id.v_dot))
                    .setImageResource(selectedDotRes);
            // Replaces any listener set by an earlier call, so only one listener is ever active.
            viewPager.setOnPageChangeListener(new DotPageChangeListener());
        } else {
            if (dotsContainer.getChildCount() > 0) {
                dotsContainer.removeAllViews();
            }
            // With no dots, a no-op listener is installed, so pageIndex does not follow swipes.
            viewPager.setOnPageChangeListener(new PlainPageChangeListener());
        }
    }

    /**
     * datas must not be null. All pages and adapters are rebuilt on each call, and the list itself
     * is shared, not copied.
     */
    public void setData(List<T> datas) {
        if (adapters == null) {
            adapters = new ArrayList<>();
        } else {
            adapters.clear();
        }
        this.datas = datas;
        // For example, 10 items with pageSize 8 give ceil(1.25) = 2 pages; an empty list gives 0
        // pages.
        pageCount = (int) Math.ceil(this.datas.size() * 1.0 / pageSize);

        gridViews = new ArrayList();

        pageIndex = 0;
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = new GridView(context);
            gridView.setNumColumns(columns);
            gridView.setOverScrollMode(OVER_SCROLL_NEVER);
            // Each adapter receives the whole list and its own page number, and it reads its slice
            // by offset.
            PageAdapter adapter = new PageAdapter(context, datas, i, pageSize);
            adapters.add(adapter);
            gridView.setAdapter(adapter);
            gridViews.add(gridView);
            adapter.clickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The grid reports a position within its page; the widget's current pageIndex
                    // turns it into a list index, e.g. position 2 on page 1 with pageSize 8 gives
                    // 10.
                    int p = position + pageIndex * pageSize;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(p);
                    }
                }
            };
        }
        viewPager.setAdapter(new GridPagerAdapter(gridViews));
        // Re-applies the previously selected page to the new pages, kept within the new page count.
        setCurrentItem(Math.max(0, Math.min(currentItem, pageCount - 1)));
    }

    /**
     * Adds nothing to the no-op base; it is used when dots are hidden.
     */
    class PlainPageChangeListener extends PageGridView.PageChangeListener {

    }

    /**
     * Does nothing, so subclasses override only the callbacks they need.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 点指示器页面切换监听器
     */
    class DotPageChangeListener extends PageGridView.PageChangeListener {
        /**
         * Resets every dot to normal, marks the selected one, and records the page so later clicks
         * map to the right list index.
         */
        @Override
        public void onPageSelected(int index) {
            for (int i = 0; i < pageCount; i++) {
                ((ImageView) dotsContainer.getChildAt(i).findViewById(R.id.v_dot))
                        .setImageResource(normalDotRes);
            }
            ((ImageView) dotsContainer.getChildAt(index).findViewById(R.id.v_dot))
                    .setImageResource(selectedDotRes);
            pageIndex = index;
        }
    }

    /**
     * ViewPager适配器
     */
    final class GridPagerAdapter extends PagerAdapter {
        /**
         * The prebuilt page views, indexed by page position.
         */
        private List<View> pages;

        public GridPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            if (pages == null)
                return 0;
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view is its own key object, which isViewFromObject matches by identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 每页GridView适配器
     */
    final class PageAdapter<T extends GridItem> extends BaseAdapter {
        private List<T> items;
        private int pageIndex = 0;
        private int pageSize = 0;
        private LayoutInflater inflater;
        PageGridView.OnItemClickListener clickListener;

        public PageAdapter(Context context, List<T> items, int pageIndex, int pageSize) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        /**
         * Full pages show pageSize cells and the last page shows what remains: with 10 items and
         * size 8, page 0 gives 8 and page 1 gives 10 - 8 = 2; with exactly 16 items page 1 gives
         * 16 - 8 = 8.
         */
        @Override
        public final int getCount() {
            // max num of per page
            return items.size() > ((pageIndex + 1) * pageSize) ? pageSize :
                    (items.size() - pageIndex * pageSize);
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position + pageIndex * pageSize);
        }

        @Override
        public final long getItemId(int position) {
            return position + pageIndex * pageSize;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // Views are reused through a ViewHolder stored in the tag, so the lookups run once per
            // inflated cell.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(itemLayoutRes, parent, false);

                holder = new ViewHolder();

                holder.itemView = convertView;

                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.category_icon);

                holder.nameView = (TextView) convertView
                        .findViewById(R.id.category_name);

                holder.countView = (TextView) convertView
                        .findViewById(R.id.count);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Converts the in-page position to an index in the shared list, the same offset used
            // by getItem and getItemId.
            int pos = pageIndex * pageSize + position;

            // The item layout may omit any of these views, so each one is filled only when it was
            // found.
            if (holder.nameView != null) {
                holder.nameView.setText(items.get(pos).getName());
            }
            if (holder.iconView != null) {
                items.get(pos).loadIcon(holder.iconView);
            }
            if (holder.countView != null) {
                holder.countView.setText(String.valueOf(items.get(pos).getCount()));
            }
            final T item = items.get(pos);
            // The listener is set again on each bind, because a reused cell may now show a
            // different position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });

            return convertView;
        }

        final class ViewHolder {
            public View itemView;
            public ImageView iconView;
            public TextView nameView;
            public TextView countView;
        }
    }

    /**
     * Cell content supplier: the adapter asks each item for its name, count and icon.
     */
    public interface GridItem {
        void loadIcon(final ImageView view);

        String getName();

        int getCount();
    }

    private PageGridView.OnItemClickListener onItemClickListener;

    /**
     * Receives positions across the whole list, not within a page.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(PageGridView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
