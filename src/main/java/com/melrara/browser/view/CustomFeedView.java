/*
 * Restyles the channel strip of a feed view after each layout pass. onLayout finds the ChannelView
 * child and stores it in channelView, a field that addDivider and selectIndicator both depend on,
 * so those two only act after a layout pass has found it. It then places one indicator line under
 * the channel item whose label colour matches a fixed colour, and adds a bottom divider once.
 * setCustomStyle can turn this off, so that only the superclass layout runs. Two static helpers
 * reach into private fields of feed widgets by reflection.
 */
package com.melrara.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.feed.ui.componets.ChannelItemView;
import com.raltarel.feed.ui.componets.ChannelView;
import com.raltarel.feed.ui.componets.FeedView;
import com.raltarel.feed.ui.widget.ColorTextView;
import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.api.utils.ViewUtils;
import com.melrara.browser.R;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.List;

public class CustomFeedView extends FeedView {
    ChannelView channelView;
    View dividerLine = null;
    View selectLine = null;
    /**
     * Indicator thickness: 2 dp, converted to pixels once when the view is constructed.
     */
    int selectLineHeight = ScreenUtils.dpToPx(2.0F);


    /**
     * Read at the start of every onLayout pass, so a change takes effect on the next layout.
     */
    private boolean isCustomStyle = true;

    public CustomFeedView(Context context) {
        this(context, null);
    }

    public CustomFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the field named "b" on the runtime class and reads it when it holds a
     * HorizontalScrollView. Any reflective exception is logged and not rethrown.
     */
    public static void changChannelViewBG(ChannelView channelView) {
        try {
            Field field = ReflectUtils.findField(channelView.getClass(), "b");
            field.setAccessible(true);
            if (null != field && field.get(channelView) instanceof HorizontalScrollView) {
                field.get(channelView);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Looks up the field named "e" on the runtime class; if it holds a Paint, fake bold is
     * switched on so the text is drawn with simulated bold. Any exception is logged, and the
     * widget keeps its style.
     */
    public static void changTextStyle(ColorTextView colorTextView) {
        try {
            Field field = ReflectUtils.findField(colorTextView.getClass(), "e");
            field.setAccessible(true);
            if (null != field && field.get(colorTextView) instanceof Paint) {
                Paint paint = (Paint) field.get(colorTextView);
                paint.setFakeBoldText(true);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }


    /**
     * Does nothing until onLayout has found a ChannelView. The divider is created only once,
     * because dividerLine stays non-null afterwards, so repeated layout passes do not stack
     * dividers.
     */
    public void addDivider() {
        if (null == channelView) {
            return;
        }
        if (null == dividerLine) {
            dividerLine = new View(getContext());
            dividerLine.setBackgroundColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.home_feed_driver_line_bg));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.MATCH_PARENT, 2);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


            channelView.addView(dividerLine, layoutParams);
        }

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The superclass lays out the children first, so item widths and window locations are
        // valid when they are read below.
        super.onLayout(changed, l, t, r, b);
        if (!isCustomStyle) return;
        try {
            // Looked up again on every pass, so a replaced channel strip is picked up.
            channelView = ViewUtils.findViewByType(this, ChannelView.class);
            if (null != channelView) {
                List<ChannelItemView> channelItemViews = ViewUtils.findViewsByType(channelView, ChannelItemView.class);
                for (ChannelItemView channelItemView : channelItemViews) {
                    // Only items whose first child is a TextView are checked. An item whose
                    // current text colour equals the parsed literal is treated as selected. If
                    // several items match, each call moves the same single line, so the last match
                    // wins.
                    if (channelItemView.getChildAt(0) instanceof TextView) {
                        int color = ((TextView) channelItemView.getChildAt(0)).getCurrentTextColor();
                        if (color == Color.parseColor("#333333")) {
                            selectIndicator(channelItemView);
                        }
                    }
                }

                // Called on every pass, but addDivider adds its view only once.
                addDivider();
            }
        } catch (Exception e) {
            // A failure is only logged; the normal layout has already been done by the superclass.
            e.printStackTrace();
            LogUtil.logError("CustomFeedView Custom Style Error.");
        }
    }

    /**
     * Centres a line as wide as the item's label under the item. The left margin is the item's
     * window x plus half its spare width. Example: item at x=100, width 80, label width 50 gives
     * space 15, a margin of 115 and a width of 50.
     */
    public void selectIndicator(ChannelItemView channelItemView) {
        int[] position = new int[2];
        channelItemView.getLocationInWindow(position);
        int x = position[0];
        int w = channelItemView.getChildAt(0).getWidth();
        int space = (channelItemView.getWidth() - w) / 2;
        // The first call creates and adds the line. Later calls change it only when the width or
        // margin differs, because requestLayout causes another onLayout, which calls this method
        // again; the check stops that loop once the values settle.
        if (null != channelView && null == selectLine) {
            selectLine = new View(getContext());
            selectLine.setBackgroundColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.base_theme_color));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, selectLineHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            layoutParams.leftMargin = x + space;
            channelView.addView(selectLine, layoutParams);
        } else if (selectLine.getLayoutParams().width != w
                || ((RelativeLayout.LayoutParams) selectLine.getLayoutParams()).leftMargin != x + space) {
            ((RelativeLayout.LayoutParams) selectLine.getLayoutParams()).width = w;
            ((RelativeLayout.LayoutParams) selectLine.getLayoutParams()).leftMargin = x + space;
            selectLine.requestLayout();
        }

    }

    /**
     * Affects only later layout passes; lines already added to the strip are not removed.
     */
    public void setCustomStyle(boolean custom) {
        this.isCustomStyle = custom;
    }

}
