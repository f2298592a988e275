/*
 * Binds filter options as a multi-select list: a parallel list of 0/1 flags, one per item, decides
 * which rows show a check mark. setChoose flips one flag, and getChooseList returns the live flags
 * for the caller to read.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.module.FilterDetailObj;

import java.util.ArrayList;
import java.util.List;

public class FilterDetailListAdapter extends BaseArrayListAdapter<FilterDetailObj> {
	/**
	 * Sized once from the constructor's data. If the data later grows, getView for the new
	 * positions throws IndexOutOfBoundsException.
	 */
	List<Integer> list ;
	public FilterDetailListAdapter(Context context, List<FilterDetailObj> datas) {
		super(context, datas);
		initArray(datas.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		FilterDetailObj obj = new FilterDetailObj();
		obj = getItem(position);
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.filter_list_item, null);
			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.filter_list_item_text);
			viewHolder.ivChoose = (ImageView)convertView.findViewById(R.id.iv_choose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Any flag other than 1 counts as not chosen.
		if(list.get(position)==1){
			viewHolder.ivChoose.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivChoose.setVisibility(View.GONE);
		}
		
		viewHolder.tvTitle.setText(obj.getName());
		viewHolder.tvTitle.setTag(obj);
		return convertView;
	}

	public void setChoose(int position) {
		// Toggles without refreshing, so the caller must notify the adapter for the mark to change
		// on screen. For example, [0,0,0] becomes [0,1,0] after setChoose(1) and goes back after a
		// second call.
		if(list.get(position)!=1){
			list.set(position, 1);
		} else {
			list.set(position, 0);
		}
	}
	
	public List<Integer> getChooseList(){
		return list;
	}
	
	private void initArray(int size){
		list = new ArrayList<Integer>();
		for(int i = 0 ; i < size ;i++){
			list.add(0);
		}
	}
	
	class ViewHolder{
		TextView tvTitle;
		ImageView ivChoose;
	}

	@Override
	protected void initDisplayImageOptions() {

	}

}
