/*
 * Shows the entries of a map as list rows, one row per key, ordered by sorted key. The constructor
 * takes a sorted snapshot of the key set, and getView reads each row's value from the map it was
 * given. Rows are built in code and reuse their two labels through a ViewHolder tag. A caller that
 * maps a clicked position back to a key must sort the same key set in the same way to land on the
 * row that was shown.
 */
package com.raltarel.developer.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DebugDialogAdapter extends BaseAdapter {
	private Context context;
	private Map<String, ?> values;
	private List<String> keys;
	private LayoutInflater inflater;

	public DebugDialogAdapter(Context context, Map<String, ?> data) {
		this.context = context;
		this.values = data;
		this.inflater = LayoutInflater.from(context);
		// The keys are copied and sorted once, so the row count and order stay fixed. Keys added
		// to the map later get no row, while values are still looked up in the map on each
		// getView.
		keys = new ArrayList<String>(data.keySet());
		Collections.sort(keys);
	}

	@Override
	public int getCount() {
		return keys == null ? 0 : keys.size();
	}

	@Override
	public String getItem(int position) {
		// Returns null for a position equal to the count. Below that it returns the key at that
		// index in sorted order.
		return (position == getCount() || keys == null) ? null : keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			RelativeLayout rLayout = new RelativeLayout(context);
			// The outer gray layout is visible only through its 1dp bottom padding under the white
			// inner panel, which draws a thin separator line below each row.
			rLayout.setBackgroundColor(Color.parseColor("#ffcacaca"));
			rLayout.setPadding(0, 0, 0, BLDensity.dp2px(1f));
			rLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			RelativeLayout infoLayout = new RelativeLayout(context);
			infoLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
			infoLayout.setPadding(BLDensity.dp2px(8f), BLDensity.dp2px(8f), BLDensity.dp2px(8f), BLDensity.dp2px(8f));
			rLayout.addView(infoLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView key = new TextView(context);
			// The key label needs an id so that the value's RIGHT_OF rule below can refer to it.
			key.setId(R.id.araapp_debug_key_tv);
			key.setPadding(0, 0, BLDensity.dp2px(10f), 0);
			// The key column has a fixed 180dp width, so values start at the same x position in
			// every row.
			infoLayout.addView(key, new RelativeLayout.LayoutParams(BLDensity.dp2px(180f), ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView valueTv = new TextView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.RIGHT_OF, key.getId());
			infoLayout.addView(valueTv, params);
			holder.key = key;
			holder.value = valueTv;
			view = rLayout;
			// Storing the holder as the tag lets the recycled-view branch get both labels back
			// without building the layout again.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Both labels are set on new and recycled rows alike, so a reused view never keeps a
		// previous row's text.
		holder.key.setText(keys.get(position));
		// Any value type is shown through toString. For example, a Boolean true from a preferences
		// map shows as "true".
		holder.value.setText(values.get(keys.get(position)).toString());
		return view;
	}

	public static class ViewHolder {
		public TextView key;
		public TextView value;
	}
}
