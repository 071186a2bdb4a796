/*
 * Turns the full browser history into a date-grouped, newest-first model for an expandable list.
 * reload loads every record from HistoryDao, clears both lists, regroups and notifies the list.
 * groupByDate fills two parallel lists, where the title and the child list at index i describe the
 * same day. iconCache maps each domain to favicon bytes. It is filled while grouping and while
 * binding rows, and it supplies an icon for items that have none. selectionMode controls whether
 * row checkboxes are visible.
 */
package com.melrara.browser.activity.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.api.utils.BitmapUtils;
import com.melrara.browser.R;
import com.melrara.browser.bean.HistoryItem;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.utils.DateUtils;
import com.melrara.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 浏览历史分组适配器
 */
public final class HistoryExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Display titles, index-aligned with childItems. reload clears both lists before regrouping.
     */
    ArrayList<String> groupTitles;
    ArrayList<List<HistoryItem>> childItems;
    Context context;

    // favicon bytes cached by domain
    public HashMap<String, byte[]> iconCache = new HashMap<>();

    // whether whole list view is under selection mode
    public boolean selectionMode = false;

    /**
     * Clears both lists before regrouping, so repeated calls never duplicate groups. iconCache is
     * not cleared and keeps earlier entries.
     */
    public void reload() {
        List<HistoryItem> data = HistoryDao.getInstance().findAll();
        groupTitles.clear();
        childItems.clear();
        groupByDate(data);
        notifyDataSetChanged();

    }

    /**
     * break down browser history items into different groups by date
     */
    void groupByDate(List<HistoryItem> data) {
        // Midnight today in the default time zone. It is formatted as a yyyy-MM-dd key so it can
        // be compared with group keys.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        String todayStr = DateUtils.formatDate(cal.getTimeInMillis(), "yyyy-MM-dd");
        cal.add(Calendar.DAY_OF_YEAR, -1);

        // A set keeps one key per calendar day, however many visits that day has.
        HashSet<String> groupSets = new HashSet<>();
        for (HistoryItem item : data) {
            String dateString = DateUtils.formatDate(Long.valueOf(item.getCreateAt()),
                    "yyyy-MM-dd");
            groupSets.add(dateString);
        }

        LinkedList<String> groupList = new LinkedList<>(groupSets);
        // The keys have zero-padded fields of fixed width, so reverse string order is also
        // newest-first date order.
        Collections.sort(groupList, Collections.reverseOrder());

        for (String group : groupList) {
            // Parses the day key back into a timestamp so it can be shown with the shorter
            // month-and-day pattern.
            Long ts = DateUtils.parseDate("yyyy-MM-dd", group);
            String dateString;

            // Today's group gets the today label and two spaces before its month-day text. Every
            // other group shows only the month-day text.
            if (todayStr.equals(group)) {
                dateString = context.getResources().getString(R.string.favorite_history_today)
                        + "  " + DateUtils.formatDate(ts, "M月d日");
                groupTitles.add(dateString);
            } else {
                dateString = DateUtils.formatDate(ts, "M月d日");
                groupTitles.add(dateString);
            }
        }

        // Group i collects the items whose day key equals groupList.get(i). groupList is used
        // because groupTitles holds display text, not keys. Each group scans all items, so items
        // keep their order within a day.
        for (int i = 0; i < groupTitles.size(); i++) {
            List<HistoryItem> children = new ArrayList<>();

            for (int j = 0; j < data.size(); j++) {
                String date = DateUtils.formatDate(data.get(j).getCreateAt(), "yyyy-MM-dd");

                if (groupList.get(i).equals(date)) {
                    children.add(data.get(j));
                }

                String url = UrlUtils.extractDomain(data.get(j).getUrl());

                // Only the first non-null icon for a domain is stored. Later bytes for the same
                // domain are ignored.
                if (data.get(j).getIconBytes() != null && !iconCache.containsKey(url)) {
                    iconCache.put(url, data.get(j).getIconBytes());
                }
            }
            childItems.add(children);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = new ChildViewHolder();

        // A new row is inflated only when there is none to reuse. Reused rows give back their
        // cached views through the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.history_group_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.history_delete_checkbox);
            holder.favicon = (ImageView) convertView.findViewById(R.id.favicon);
            holder.titleText = (TextView) convertView.findViewById(R.id.history_title);
            holder.urlText = (TextView) convertView.findViewById(R.id.history_url);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Set on every bind, because a recycled row may come from a pass with the other
        // selectionMode.
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

        HistoryItem item = (HistoryItem) getChild(groupPosition, childPosition);
        holder.titleText.setText(item.getTitle());
        holder.urlText.setText(item.getUrl());

        Bitmap bitmap;
        String domain = UrlUtils.extractDomain(item.getUrl());

        // The item's own icon is used first and also stored for its domain. Next comes the icon
        // cached for the domain, then the default drawable.
        if (item.getIconBytes() != null) {
            if (!iconCache.containsKey(domain)) {
                iconCache.put(domain, item.getIconBytes());
            }
            bitmap = BitmapUtils.decode(item.getIconBytes());
            holder.favicon.setImageBitmap(bitmap);
        } else if (iconCache.containsKey(domain)) {
            byte[] bytes = iconCache.get(domain);
            bitmap = BitmapUtils.decode(bytes);
            holder.favicon.setImageBitmap(bitmap);
        } else {
            holder.favicon.setImageResource(R.drawable.app_web_browser);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 while no groups exist.
        return childItems != null && childItems.size() > 0 ? childItems.get(groupPosition).size()
                : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null while no groups exist.
        return groupTitles != null && groupTitles.size() > 0 ? groupTitles.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return groupTitles != null ? groupTitles.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        String groupTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates against the parent without attaching it, so the header gets the parent's
            // layout params.
            convertView = inflater.inflate(R.layout.history_group_header, parent, false);
        }

        TextView groupHeader = (TextView) convertView.findViewById(R.id.history_group_header);
        groupHeader.setText(groupTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * view holder
     */
    final class ChildViewHolder {

        /**
         * Shown only in selection mode.
         */
        CheckBox checkBox;
        ImageView favicon;
        TextView titleText;
        TextView urlText;
    }
}
