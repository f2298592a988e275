package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;

import java.util.List;

/**
 * Hot search tags, one line each.
 */
public class HotTagsListAdapter extends BaseArrayListAdapter<String> {

	public HotTagsListAdapter(Context context, List<String> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvTitle;
		String obj = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hot_tags_list_item, null);
			tvTitle = (TextView) convertView.findViewById(R.id.hot_tags_list_item_text);
			convertView.setTag(tvTitle);
		} else {
			tvTitle = (TextView) convertView.getTag();
		}
		tvTitle.setText(obj);
		return convertView;
	}

	@Override
	protected void initDisplayImageOptions() {

	}

}
