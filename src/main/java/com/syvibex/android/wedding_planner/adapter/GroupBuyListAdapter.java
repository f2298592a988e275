/*
 * Lists group-buy offers one per row and keeps a set of selected row positions, which setDelIndex
 * toggles and getDelPosition returns. getView fills a cached ViewHolder with the image, name,
 * prices and a joined-count text. It then converts the start and end times, given as seconds, into
 * formatted strings through DateUtil and picks a status badge from them.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.module.GroupBuyListObj;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class GroupBuyListAdapter extends BaseArrayListAdapter<GroupBuyListObj> {

	private final String TAG = "GroupBuyListAdapter";
	
	boolean delMode=false;
	/**
	 * Holds row positions, not item ids; if the list changes, they point at whatever sits at those
	 * indexes.
	 */
	List<Integer> delIDList;
	
	
	public GroupBuyListAdapter(Context context, List<GroupBuyListObj> datas) {
		super(context, datas);
		delIDList=new ArrayList<Integer>();
		delIDList.clear();
	}
	
	/**
	 * Toggles membership, then refreshes so the rows rebind.
	 */
	public void setDelIndex(int position){
		if(delIDList.contains(position)){
			// Boxing to Integer makes remove delete the value; remove(int) would treat position as
			// an index, so for list [7] and position 7 it would throw instead of emptying the
			// list.
			delIDList.remove(Integer.valueOf(position));
		}else{
			delIDList.add(position);
		}
		notifyDataSetChanged();
		
	}
	
	public List<Integer> getDelPosition(){
		return delIDList;
	}

	class ViewHolder {
		ImageView ivPic;
		TextView tvName;
		TextView tvGroupPrice;
		TextView tvStorePrice;
		TextView tvBuyNum;
		TextView tvStatus; // 已开始  进行中 已结束
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupBuyListObj obj = new GroupBuyListObj();
		ViewHolder viewHolder;
		obj = this.getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.group_buy_list_item, null);
			viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_store_name);
			viewHolder.tvGroupPrice = (TextView) convertView.findViewById(R.id.tv_group_price);
			viewHolder.tvStorePrice = (TextView) convertView.findViewById(R.id.tv_goods_store_price);
			viewHolder.tvBuyNum = (TextView) convertView.findViewById(R.id.tv_group_buy_num);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_staus);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		ImageLoaderManager.getInstance().displayImage(obj.getGoods_image(), viewHolder.ivPic, options);
		viewHolder.tvName.setText(obj.getGroup_name());
		viewHolder.tvGroupPrice.setText(obj.getGroup_price());
		viewHolder.tvStorePrice.setText(obj.getGoods_store_price());
		// Joins the two quantities with a slash and a unit character, e.g. 3 and 10 give "3/10人".
		String mGroupBuyPeopleNum=obj.getDef_quantity()+"/"+obj.getMin_quantity()+"人";
		viewHolder.tvBuyNum.setText(mGroupBuyPeopleNum);
		String startTime=null;
		if(obj.getStart_time()!=null){
			// The stored time is in seconds, and multiplying by 1000 gives milliseconds;
			// Long.valueOf throws NumberFormatException on a non-numeric string.
			startTime=DateUtil.getTimeFromLong( Long.valueOf(obj.getStart_time())*1000, DateUtil.dateFormat);
			ClientLogUtil.d(TAG, "startTime"+startTime);
		}
		String endTime=null;
		if(obj.getEnd_time()!=null){
			endTime=DateUtil.getTimeFromLong( Long.valueOf(obj.getEnd_time())*1000, DateUtil.dateFormat);
			ClientLogUtil.d(TAG, "endTime"+endTime);
		}
		// If the start time is missing or cannot be parsed, timeDiff stays 0; without both times the
		// badge is cleared, so a recycled row keeps no other offer's badge.
		int timeDiff=0;
		try {
			timeDiff=DateUtil.timeBetween(startTime, DateUtil.getCurrentTime(), DateUtil.dateFormat);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A negative difference selects the begin badge. Otherwise, when both times are present,
		// the end time is compared with the current time as formatted strings, character by
		// character in the DateUtil.dateFormat text: a later end time selects the in-progress
		// badge, and anything else selects the ended badge.
		if(timeDiff<0){
			viewHolder.tvStatus.setBackgroundResource(R.drawable.group_buy_status_begin);
		}else if(startTime!=null&&endTime!=null){
			viewHolder.tvStatus.setBackgroundResource(endTime.compareTo(DateUtil.getCurrentTime())>0?R.drawable.group_buy_status_ing:R.drawable.group_buy_status_end);
		}else{
			// Resource 0 removes the background.
			viewHolder.tvStatus.setBackgroundResource(0);
		}
		viewHolder.tvName.setTag(obj);

		return convertView;
	}

	@Override
	protected void initDisplayImageOptions() {
		// Images are stretched to the view, a stub image shows while loading, and results are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100).cacheInMemory().cacheOnDisc().build();

	}

}
