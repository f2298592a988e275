package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.module.PhotosCategoryItem;

import java.util.List;

/**
 * Gallery of photo categories: each item shows the category name, carries the catid as the text's
 * tag and the name as the underline's tag.
 */
public class OutDoorFilterGalleryAdapter extends BaseArrayListAdapter<PhotosCategoryItem> {

	public OutDoorFilterGalleryAdapter(Context context, List<PhotosCategoryItem> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		PhotosCategoryItem obj = getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.filter_gallery_item, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.gallery_item);
			viewHolder.ivLine = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(obj.getName());
		viewHolder.tvTitle.setTag(obj.getCatid());
		viewHolder.ivLine.setTag(obj.getName());
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		ImageView ivLine;
	}

	@Override
	protected void initDisplayImageOptions() {

	}

}
