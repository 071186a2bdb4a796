/*
 * A small popup menu of text rows built on PopupWindow, with a list view that sizes itself to its
 * widest row. A caller passes the strings and a click listener to show or showAtUpSide. Each call
 * loads the strings into the one adapter, wraps the listener so a click also dismisses the menu,
 * and works out a position from an estimated menu height. show keeps the menu above the screen
 * bottom; showAtUpSide centres it over the parent and puts it above the given y.
 */
package com.melrara.browser.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends PopupWindow {

    private MenuListView mListView;
    private MenuAdapter mMenuAdapter;

    public MenuDialog(Context activity) {
        super(new MenuListView(activity), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setTouchable(true);
        // A non-null background, along with focusable, lets a touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.MenuPopupWindowStyle);

        mListView = (MenuListView) getContentView();

        mListView.setBackgroundResource(R.mipmap.menu_dialog_bg);
        mListView.setCacheColorHint(0);
        mListView.setSelector(R.drawable.base_item_selector);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mMenuAdapter = new MenuAdapter();
        mListView.setAdapter(mMenuAdapter);
    }

    private int getRealShowY(int y, int listSize) {
        int menuHeight = getItemsTotalHeight(listSize);
        int screenHeight = ScreenUtils.getScreenHeight();

        // Clamps the top so the menu ends at the screen bottom (screen 1920, menu 600, y 1500
        // gives 1320). Otherwise y is kept.
        if (y + menuHeight >= screenHeight)
            return screenHeight - menuHeight;
        else
            return y;
    }

    private int getItemsTotalHeight(int listSize) {
        // An estimate: item height times the row count plus a fixed 50dp, not a measurement of the
        // rows.
        return (int) ResourceUtils.getResources().getDimension(R.dimen.web_menu_item_height) * listSize
                + ScreenUtils.dpToPx(50.0F);
    }

    public void show(View parent, int x, int y, List<String> list, final AdapterView.OnItemClickListener listener) {
        // Must happen before any measuring, since the list's width comes from the adapter's rows.
        mMenuAdapter.setData(list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs first and the menu dismisses afterwards.
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });

        showAtLocation(parent, Gravity.NO_GRAVITY, x, getRealShowY(y, list.size()));
    }

    public void showAtUpSide(View parent, int x, int y, List<String> list, final AdapterView.OnItemClickListener listener) {
        mMenuAdapter.setData(list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        // Measuring here runs MenuListView.onMeasure, so getMeasuredWidth gives the widest row
        // plus padding.
        mListView.measure(0, 0);
        int parentWidth = parent.getWidth();
        int menuWidth = mListView.getMeasuredWidth();

        // Centres the menu on the parent's middle (x 100, parent 200, menu 300 gives 100 + 100 -
        // 150 = 50).
        int showX = x + parentWidth / 2 - menuWidth / 2;

        // The bottom of the estimated menu height lands at y, so the menu sits above that point.
        showAtLocation(parent, Gravity.NO_GRAVITY, showX, y - getItemsTotalHeight(list.size()));
    }

    public static class MenuListView extends ListView {

        public MenuListView(Context context) {
            super(context);
        }

        public int measureWidthByChild() {
            int maxWidth = 0;
            View view = null;
            for (int i = 0; i < getAdapter().getCount(); i++) {
                // Passes the previous row back as convertView, so one view is reused to measure
                // every row.
                view = getAdapter().getView(i, view, this);
                view.measure(0, 0);
                if (view.getMeasuredWidth() > maxWidth) {
                    maxWidth = view.getMeasuredWidth();
                }
            }

            return maxWidth;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthMeasure = measureWidthByChild() + getPaddingLeft() + getPaddingRight();
            // Forces an exact width equal to the widest row plus horizontal padding, whatever
            // width the parent offered.
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthMeasure, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    public class MenuAdapter extends BaseAdapter {

        private List<String> arrayItems;

        public MenuAdapter() {
            arrayItems = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return arrayItems.size();
        }

        @Override
        public String getItem(int i) {
            return arrayItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.dialog_menu_item, null);
                holder = new ViewHolder();
                holder.tv_menu_content = (TextView) view.findViewById(R.id.tv_web_menu);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_menu_content.setText(getItem(i));
            return view;
        }

        class ViewHolder {
            TextView tv_menu_content;
        }

        public void setData(List<String> data) {
            // Copies the strings into its own list, so later changes to the caller's list do not
            // alter the menu.
            arrayItems.clear();
            this.arrayItems.addAll(data);
            notifyDataSetChanged();
        }
    }
}
