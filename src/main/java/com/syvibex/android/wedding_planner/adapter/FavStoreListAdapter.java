/*
 * Binds favorite stores one per row, showing logo, name, area, favorite count, usage count, click
 * count and a star rating, with the distance field always hidden. Rows marked for deletion are
 * tracked by position: setDelIndex toggles a position and refreshes, getView shows the delete
 * marker on positions in that list, and getDelPosition hands the list to the caller. Logos load
 * through ImageLoaderManager with the options built in initDisplayImageOptions.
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
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class FavStoreListAdapter extends BaseArrayListAdapter<MyFavList> {

	private final String TAG = "FavStoreListAdapter";
	boolean delMode = false;
	
	/**
	 * Holds row positions, not items, so marks stay on the same indexes even if the data is
	 * reordered or shrinks.
	 */
	List<Integer> delIDList;
	public FavStoreListAdapter(Context context, List<MyFavList> datas) {
		super(context, datas);
		delIDList = new ArrayList<Integer>();
		delIDList.clear();
	}

	public void setDelIndex(int position){
		if(delIDList.contains(position)){
			// The Integer cast makes List.remove delete the value rather than the element at that
			// index. With [3] and position 3, remove(3) taking an int would be out of range.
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
		MyFavList obj = new MyFavList();
		obj = getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.nearby_store_list_item,
					null);
			viewHolder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			viewHolder.tvArea = (TextView) convertView
					.findViewById(R.id.tv_area);
			viewHolder.tvFav = (TextView) convertView.findViewById(R.id.tv_fav);
			viewHolder.tvUsing = (TextView) convertView
					.findViewById(R.id.tv_using);
			viewHolder.rbScore = (RatingBar) convertView
					.findViewById(R.id.rb_score);
			viewHolder.tvHot = (TextView) convertView.findViewById(R.id.tv_hot);
			viewHolder.tvdistanct = (TextView) convertView
					.findViewById(R.id.tv_distanct);
			viewHolder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClientLogUtil.v("FavStoreListAdapter", "obj.getStore_logo()---------" + obj.getStore_logo());
		//显示删除标记
		if(delIDList.contains(position)){
			viewHolder.ivDel.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivDel.setVisibility(View.GONE);
		}
		
		ImageLoaderManager.getInstance().displayImage(obj.getStore_logo(), viewHolder.ivPic, options);
		viewHolder.tvName.setText(obj.getStore_name());
		viewHolder.tvArea.setText(obj.getArea_info());
		viewHolder.tvFav.setText(obj.getFav_num());
		viewHolder.tvUsing.setText(obj.getStore_beused());
		viewHolder.tvHot.setText(obj.getClick_num());
		ClientLogUtil.v("FavStoreListAdapter", "obj.getStore_koubei()---------" + obj.getStore_koubei());
		// The score arrives as text and is parsed here. A value that is not a number throws
		// NumberFormatException, and null throws NullPointerException.
		viewHolder.rbScore.setRating(Float.valueOf(obj.getStore_koubei()));
		
		// Hidden on every bind, because this shared row layout has a distance field that favorite
		// rows do not fill.
		viewHolder.tvdistanct.setVisibility(View.GONE);
		viewHolder.tvName.setTag(obj);
		return convertView;
	}

	class ViewHolder {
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

		// Images stretch to fill the view exactly, a fixed placeholder shows while loading, and
		// results are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100).cacheInMemory()
				.cacheOnDisc().build();

	}

	@Override
	public MyFavList getItem(int position) {
		// Delegates to the base class; getView uses it to fetch each store.
		return super.getItem(position);
	}
}
