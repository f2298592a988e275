/*
 * Binds plain strings, one per row, and colors blue the row whose trimmed text equals targetStr
 * ignoring case, drawing every other row in gray. Each title view is tagged with its string so
 * click handlers can read it.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class DistanctListAdapter extends BaseArrayListAdapter<String>{
	/**
	 * The entry to highlight, set only by the three-argument constructor.
	 */
	String targetStr;
	private final String TAG = "DistanctListAdapter";
	public DistanctListAdapter(Context context, List<String> datas) {
		super(context, datas);
	}
	
	public DistanctListAdapter(Context context, List<String> datas,String targetStr){
		super(context,datas);
		this.targetStr = targetStr;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		String obj = getItem(position);
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.distanct_list_item, null);
			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.distanct_list_item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// targetStr is not trimmed, only the item, so a target with spaces never matches; a null
		// targetStr (two-argument constructor) matches no row.
		if(obj.toString().trim().equalsIgnoreCase(targetStr)){
			ClientLogUtil.v(TAG, "true-----"+obj);
			// The color is set on every bind, in both branches, because a recycled row may still
			// carry the blue from an earlier match.
			viewHolder.tvTitle.setTextColor(Color.rgb(77, 133, 182));
		} else {
			viewHolder.tvTitle.setTextColor(Color.GRAY);
		}
		viewHolder.tvTitle.setText(obj);
		viewHolder.tvTitle.setTag(obj);
		return convertView;
	}
	
	class ViewHolder{
		TextView tvTitle;
	}

	@Override
	protected void initDisplayImageOptions() {

	}

}
