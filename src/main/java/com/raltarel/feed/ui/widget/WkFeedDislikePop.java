package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;

import org.json.JSONObject;

import java.util.List;

/**
 * The popup under an item's dislike button: the item's dislike reasons to tick, and a submit
 * button that hands the item to the listener. It closes when its list scrolls.
 */
public class WkFeedDislikePop {

    public interface OnDisLikeSubmitClickListener {
        void onSubmit(FeedItem item);
    }

    private final Context context;
    private final PopupWindow popup;
    private View listView;
    private OnDisLikeSubmitClickListener listener;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            popup.dismiss();
        }
    };

    public WkFeedDislikePop(Context context) {
        this.context = context;
        popup = new PopupWindow(context);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listView != null) {
                    listView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                }
            }
        });
    }

    public void bindListView(View list) {
        listView = list;
    }

    public void setOnDisLikeSubmitClickListener(OnDisLikeSubmitClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, final FeedItem item) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = BLDensity.dp2px(12);
        content.setPadding(pad, pad, pad, pad);
        List<JSONObject> reasons = item.getDislike();
        for (int i = 0; reasons != null && i < reasons.size(); i++) {
            CheckBox reason = new CheckBox(context);
            reason.setText(reasons.get(i).optString("text"));
            content.addView(reason);
        }
        TextView submit = new TextView(context);
        submit.setText(R.string.araapp_feed_dislike_input_submit);
        submit.setTextColor(0xFF3796D9);
        submit.setGravity(Gravity.RIGHT);
        submit.setPadding(0, pad, 0, 0);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.onSubmit(item);
                }
            }
        });
        content.addView(submit);
        popup.setContentView(content);
        if (listView != null) {
            listView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
        popup.showAsDropDown(anchor);
    }
}
