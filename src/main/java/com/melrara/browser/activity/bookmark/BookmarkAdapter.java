package com.melrara.browser.activity.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.api.utils.BitmapUtils;
import com.melrara.browser.R;
import com.melrara.browser.bean.BookmarkItem;
import com.melrara.browser.database.BookmarkDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the bookmark page: title, url and favicon, with a check box in selection mode.
 * Selection is keyed by url.
 */
final class BookmarkAdapter extends BaseAdapter {

    List<BookmarkItem> items = new ArrayList<>();
    Context context;
    boolean selectionMode = false;
    Set<String> selectedUrls = new HashSet<>();

    /**
     * Brings back every bookmark after a search; the selection stays.
     */
    void resetSelection() {
        items.clear();
        items.addAll(BookmarkDao.getInstance().findAll());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.history_group_item, null);
        }
        BookmarkItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.history_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.history_url)).setText(item.getUrl());
        ImageView favicon = (ImageView) convertView.findViewById(R.id.favicon);
        Bitmap bitmap = BitmapUtils.decode(item.getIconBytes());
        if (bitmap != null) {
            favicon.setImageBitmap(bitmap);
        } else {
            favicon.setImageResource(R.drawable.app_web_browser);
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.history_delete_checkbox);
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selectedUrls.contains(item.getUrl()));
        return convertView;
    }
}
