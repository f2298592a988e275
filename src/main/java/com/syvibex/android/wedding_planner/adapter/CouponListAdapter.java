/*
 * Binds coupon entries to rows that show an image, a title and a description, loading the image
 * through the shared ImageLoaderManager with the options built in initDisplayImageOptions. It also
 * keeps the row positions marked for deletion, toggled one at a time by setDelIndex and handed out
 * by getDelPosition; getView itself draws no marks.
 */
package com.syvibex.android.wedding_planner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseArrayListAdapter;
import com.syvibex.android.wedding_planner.manager.ImageLoaderManager;
import com.syvibex.android.wedding_planner.module.CouponListObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends BaseArrayListAdapter<CouponListObj> {

	private final String TAG = "CouponListAdapter";
	boolean delMode = false;
	
	/**
	 * Holds positions, not coupon objects, so the entries point at rows as they stood when marked
	 * and are not shifted if the data changes.
	 */
	List<Integer> delIDList;
	public CouponListAdapter(Context context, List<CouponListObj> datas) {
		super(context, datas);
		delIDList = new ArrayList<Integer>();
		delIDList.clear();
	}

	public void setDelIndex(int position){
		if(delIDList.contains(position)){
			// The Integer cast makes this remove the matching value. With a plain int, List.remove
			// would treat it as an index, so removing position 5 from [2, 5] would fail as out of
			// range.
			delIDList.remove((Integer)position);
		} else {
			delIDList.add(position);
		}
		notifyDataSetChanged();
	}
	
	public List<Integer> getDelPosition(){
		return delIDList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		CouponListObj obj = new CouponListObj();
		obj = getItem(position);
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.coupon_list_item, null);
			viewHolder.ivPic = (ImageView)convertView.findViewById(R.id.iv_pic);
			viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_store_name);
			viewHolder.tvArea = (TextView)convertView.findViewById(R.id.tv_area);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// A recycled row gets a new request every time it is bound, and the stub drawable from
		// options shows until the picture arrives.
		ImageLoaderManager.getInstance().displayImage(obj.getImage(), viewHolder.ivPic, options);
		viewHolder.tvName.setText(obj.getTitle());
		viewHolder.tvArea.setText(obj.getDescription());
		viewHolder.tvName.setTag(obj);
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivDel;
		ImageView ivPic;
		TextView tvName;
		TextView tvArea;
		TextView tvUsing;
		TextView tvFav;
		RatingBar rbScore;
		TextView tvHot;
		TextView tvdistanct;
		TextView tvHighPraise;
	}

	@Override
	protected void initDisplayImageOptions() {

		// Images are stretched to fill the view exactly, a fixed placeholder drawable shows while
		// loading, and results are cached in memory and on disc so rows scrolled back into view
		// need no new fetch.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100).cacheInMemory()
				.cacheOnDisc().build();

	}
}
