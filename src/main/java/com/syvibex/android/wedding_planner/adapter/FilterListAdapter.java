package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.module.FilterObj;

import java.util.List;

/**
 * Filter groups of the side menu: the group name, with the FilterObj as the text's tag.
 */
public class FilterListAdapter extends BaseArrayListAdapter<FilterObj> {

	public FilterListAdapter(Context context, List<FilterObj> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvTitle;
		FilterObj obj = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.menu_list_item, null);
			tvTitle = (TextView) convertView.findViewById(R.id.menu_list_item_text);
			convertView.setTag(tvTitle);
		} else {
			tvTitle = (TextView) convertView.getTag();
		}
		tvTitle.setText(obj.getName());
		tvTitle.setTag(obj);
		return convertView;
	}

	@Override
	protected void initDisplayImageOptions() {

	}

}
