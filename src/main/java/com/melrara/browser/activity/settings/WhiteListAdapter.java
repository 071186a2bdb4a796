package com.melrara.browser.activity.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.bean.AdvBlockWhite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Rows of the ad-block whitelist: the host, and in edit mode a check box showing whether the host
 * is selected.
 */
public class WhiteListAdapter extends BaseAdapter {
    List<AdvBlockWhite> items = new ArrayList<>();
    Context context;
    boolean editMode;
    Collection<String> selectedHosts = new HashSet<>();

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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adv_white, parent, false);
        }
        String host = items.get(position).getHostName();
        ((TextView) convertView.findViewById(R.id.adv_white_host)).setText(host);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.adv_white_check);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setChecked(selectedHosts.contains(host));
        return convertView;
    }
}
