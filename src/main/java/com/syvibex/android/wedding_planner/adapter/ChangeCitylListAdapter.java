/*
 * Binds cities to rows, showing each city's name and a check mark on the single row whose position
 * equals chooseItemPosition. A caller moves the mark with setChoose, which redraws all rows, and
 * reads it back with getChoosePosition. Each title view is tagged with its CityObj so click
 * handlers can get the item back.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.module.CityObj;

import java.util.List;

public class ChangeCitylListAdapter extends BaseArrayListAdapter<CityObj> {
	/**
	 * Index of the marked row. It starts at 0, so the first city shows as chosen until setChoose
	 * is called, and an index outside the list marks no row.
	 */
	int chooseItemPosition;
	
	public ChangeCitylListAdapter(Context context, List<CityObj> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		CityObj obj = new CityObj();
		obj = getItem(position);
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.change_city_list_item, null);
			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.change_city_list_item_text);
			viewHolder.ivChoose = (ImageView)convertView.findViewById(R.id.iv_choose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if(chooseItemPosition == position){
			viewHolder.ivChoose.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivChoose.setVisibility(View.GONE);
		}
		
		viewHolder.tvTitle.setText(obj.getCity().getName());
		viewHolder.tvTitle.setTag(obj);
		return convertView;
	}

	public void setChoose(int position) {
		chooseItemPosition = position;
		// Invalidating rather than only notifying makes the list rebuild every row, so the old
		// mark goes away and the new one appears.
		this.notifyDataSetInvalidated();
		
	}
	
	public int getChoosePosition(){
		return chooseItemPosition;
	}
	
	class ViewHolder{
		TextView tvTitle;
		ImageView ivChoose;
	}

	@Override
	protected void initDisplayImageOptions() {

	}

}
