/*
 * Builds a two-row menu panel from a fixed table of icon and label resource pairs. Each entry is
 * inflated into an item view; the first numColumns entries go in the top row and the rest in the
 * bottom row. Each item's label, selected state and enabled state are set once, while the panel is
 * built, from the current tab, the bookmark store, privacy mode and the fullscreen setting. Clicks
 * go to a single listener together with the item's index in the table.
 */
package com.melrara.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.ViewUtils;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.activity.tab.TabPage;
import com.melrara.browser.database.BookmarkDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.webcore.MixedWebView;
import com.melrara.framework.util.RedDotManager;

/**
 * 自定义Menu界面
 */
public class MenuGridView extends LinearLayout {
    /**
     * May be null; clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Number of items in the top row. The default is half the table (8 entries give 4), and the
     * numColumns attribute can override it.
     */
    public int numColumns;
    /**
     * Each row is {drawable id, string id}. The row index is the position used by the state switch
     * in getItemView and by click callbacks, so reordering rows changes which item gets which
     * special handling.
     */
    private int[][] menuArray = {
            {R.drawable.menu_add_bookmark_selector, R.string.menu_add_bookmark},
            {R.drawable.menu_bookmark_icon, R.string.menu_bookmark_history},
            {R.drawable.menu_privacy_selector, R.string.menu_privacy_off},
            {R.drawable.menu_download_icon, R.string.menu_download},
            {R.drawable.menu_setting_icon, R.string.menu_setting},
            {R.drawable.menu_full_selector, R.string.menu_full},
            {R.drawable.menu_refresh_icon, R.string.menu_refresh},
            {R.drawable.menu_exit_icon, R.string.menu_exit},
    };

    /**
     * pos is the item's row index in menuArray, from 0 to 7.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    public MenuGridView(Context context) {
        this(context, null);
    }

    /**
     * The half-length default must be set before getAttr, which uses it as the fallback. initView
     * runs last because it reads numColumns.
     */
    public MenuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.numColumns = menuArray.length / 2;
        setOrientation(LinearLayout.VERTICAL);
        getAttr(attrs);
        initView();
    }

    private void getAttr(AttributeSet attributeSet) {
        TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.MenuGridView);
        // When numColumns is unset, the half-length default stays.
        this.numColumns = ta.getInteger(R.styleable.MenuGridView_numColumns, numColumns);
        // Returns the TypedArray for reuse; it must not be read after this.
        ta.recycle();
    }


    /**
     * Inflates one item, fills its icon and label, decides whether the red dot shows, then adjusts
     * state for a few positions. Click handling is attached last.
     */
    private View getItemView(final int position, int[] menu) {
        final View itemView = ResourceUtils.inflate(R.layout.dialog_menu_popup_item);
        final View layoutMenuItem = itemView.findViewById(R.id.layout_menu_item);
        ImageView ivMenuItem = (ImageView) itemView.findViewById(R.id.iv_menu_item);
        TextView tvMenuItem = (TextView) itemView.findViewById(R.id.tv_menu_item);
        ImageView redDot = (ImageView) itemView.findViewById(R.id.red_dot);
        ivMenuItem.setImageResource(menu[0]);
        tvMenuItem.setText(menu[1]);

        //下载红点
        if (menu[0] == R.drawable.menu_download_icon) {
            if (RedDotManager.RedDotManagerHolder.getInstance().hasRedDot(getContext())) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
        } else {
            redDot.setVisibility(View.GONE);
        }

        // State is adjusted only when a current tab with a web view exists; otherwise each item
        // keeps the state its layout gives it.
        TabPage tab = TabManager.getInstance(getContext()).getCurrentTab();
        if (tab != null) {
            MixedWebView mixedWebView = tab.webView;
            if (null != mixedWebView) {
                switch (position) {
                    case 0:
                        // The bookmark item is disabled on the home page, when the title is empty,
                        // or when the title is "home.html". Otherwise its label and selected state
                        // show whether the current URL is already bookmarked.
                        if (tab.isHomePage() || TextUtils.isEmpty(mixedWebView.getTitle()) || "home.html".equals(mixedWebView.getTitle())) {
                            ViewUtils.setEnabledRecursive(layoutMenuItem, false);
                        } else {
                            if (mixedWebView != null) {
                                String currentUrl = mixedWebView.getUrl();
                                boolean isAdded = BookmarkDao.getInstance().existsByUrl(currentUrl);
                                tvMenuItem.setText(isAdded ? R.string.menu_added_bookmark : R.string.menu_add_bookmark);
                                // An already-bookmarked page shows the selected state; otherwise
                                // the item is explicitly enabled.
                                if (isAdded) {
                                    ViewUtils.setSelectedRecursive(layoutMenuItem, true);
                                } else {
                                    ViewUtils.setEnabledRecursive(layoutMenuItem, true);
                                }
                            }
                        }
                        break;
                    case 2:
                        // Selected state and label follow privacy mode; the item is always
                        // enabled.
                        ViewUtils.setSelectedRecursive(layoutMenuItem, GlobalConfig.isPrivacyMode());
                        tvMenuItem.setText(GlobalConfig.isPrivacyMode() ? R.string.menu_privacy_on : R.string.menu_privacy_off);
                        ViewUtils.setEnabledRecursive(layoutMenuItem, true);
                        break;
                    case 5:
                        // Selected state and label follow the fullscreen setting; the item is
                        // always enabled.
                        ViewUtils.setSelectedRecursive(layoutMenuItem, UserSettings.getInstance().isFullscreen());
                        tvMenuItem.setText(UserSettings.getInstance().isFullscreen() ? R.string.menu_full_exit : R.string.menu_full);
                        ViewUtils.setEnabledRecursive(layoutMenuItem, true);
                        break;

                    case 6:
                        // On the home page, refresh is disabled and its icon is swapped for the
                        // disabled variant.
                        if (tab.isHomePage()) {
                            ViewUtils.setEnabledRecursive(layoutMenuItem, false);
                            ivMenuItem.setImageResource(R.drawable.menu_refresh_icon_disable);
                        }
                }
            }
        }


        // The listener field is read at click time, so a listener set after construction (initView
        // runs inside the constructor) still receives clicks.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(itemView, position);
                }
            }
        });
        return itemView;
    }

    /**
     * Fills two horizontal rows by index. With numColumns 4, items 0 to 3 go on top and 4 to 7
     * below; with numColumns 8 or more, the bottom row stays empty.
     */
    public void initView() {
        LinearLayout linearLayout1 = new LinearLayout(getContext());
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every item gets the same weight, so each row's width is split evenly among its items.
        layoutParams.weight = 1;
        for (int i = 0; i < menuArray.length; i++) {
            if (i < numColumns) {
                linearLayout1.addView(getItemView(i, menuArray[i]), layoutParams);
            } else {
                linearLayout2.addView(getItemView(i, menuArray[i]), layoutParams);
            }
        }
        LinearLayout.LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top row gets a 15 dp margin on its top, left and right sides.
        int margin = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.dp_15);
        lp1.rightMargin = margin;
        lp1.topMargin = margin;
        lp1.leftMargin = margin;
        addView(linearLayout1, lp1);

        LinearLayout.LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom row gets only side margins, so vertical spacing comes from the top row's top
        // margin.
        lp2.leftMargin = lp2.rightMargin = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.dp_15);
        addView(linearLayout2, lp2);
    }


    /**
     * Replaces any earlier listener; passing null stops click delivery.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
