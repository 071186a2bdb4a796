package com.melrara.browser.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.activity.recommend.AddRecommendActivity;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.RecommendDao;
import com.melrara.browser.utils.EventPoster;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's shortcut grid, five to a row. A tap opens the shortcut in the current tab
 * (event 1001); with long clicks enabled, a long press removes it and refreshes the home (5010).
 * The last cell opens AddRecommendActivity, where shortcuts are added, edited and removed.
 */
public class RecommendView extends LinearLayout {
    private static final int COLUMNS = 5;

    public enum Mode {
        DEFAULT
    }

    private Mode curMode = Mode.DEFAULT;
    private boolean longClickEnable = false;

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCurMode(Mode mode) {
        this.curMode = mode;
    }

    public void setMargin(int margin) {
        setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
    }

    public void setLongClickEnable(boolean enable) {
        this.longClickEnable = enable;
    }

    public void showAndUpdateContentView(List<RecommendItem> items) {
        removeAllViews();
        items = new ArrayList<>(items);
        items.add(null);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(createTile(items.get(i), row), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // the last row keeps the column width by filling up with empty cells
        for (int i = items.size() % COLUMNS; row != null && i > 0 && i < COLUMNS; i++) {
            row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
        }
    }

    private View createTile(final RecommendItem item, LinearLayout row) {
        if (item == null) {
            return createAddTile(row);
        }
        View tile = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_item, row, false);
        ((RecommendImageView) tile.findViewById(R.id.riv_recommend_icon)).loadUrl(item);
        ((TextView) tile.findViewById(R.id.tv_recommend_title)).setText(item.getTitle());
        tile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventPoster.postEvent(EventConstants.EVT_PAGE_LOAD_URL, item.getUrl());
            }
        });
        if (longClickEnable && curMode == Mode.DEFAULT) {
            tile.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RecommendDao.getInstance().delete(item);
                    EventPoster.postEvent(EventConstants.EVT_HOME_SPEEDDIAL_CHANGED);
                    return true;
                }
            });
        }
        return tile;
    }

    /** The add cell: a "+" tile drawn as the letter tiles are. */
    private View createAddTile(LinearLayout row) {
        View tile = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_item, row, false);
        RecommendItem add = new RecommendItem();
        add.setTitle("+");
        add.setIconRes(1);
        add.setColor(ContextCompat.getColor(getContext(), R.color.base_text_color));
        ((RecommendImageView) tile.findViewById(R.id.riv_recommend_icon)).loadUrl(add);
        ((TextView) tile.findViewById(R.id.tv_recommend_title)).setText(R.string.home_recommend_add);
        tile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), AddRecommendActivity.class));
            }
        });
        return tile;
    }
}
