package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.module.NoticeListObj;

import java.util.List;

/**
 * Notices of a store, one line each.
 */
public class NoticeListAdapter extends BaseArrayListAdapter<NoticeListObj> {

	public NoticeListAdapter(Context context, List<NoticeListObj> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvTitle;
		NoticeListObj obj = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notice_list_item, null);
			tvTitle = (TextView) convertView.findViewById(R.id.notice_list_item_text);
			convertView.setTag(tvTitle);
		} else {
			tvTitle = (TextView) convertView.getTag();
		}
		tvTitle.setText(obj.getNotice_title());
		return convertView;
	}

	@Override
	protected void initDisplayImageOptions() {

	}

}
