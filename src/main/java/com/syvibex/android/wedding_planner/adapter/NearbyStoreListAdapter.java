/*
 * Lists nearby stores one per row, showing logo, name, area, favourite count, use count, clicks, a
 * rating and a distance. A set of row positions is toggled by setDelIndex and read by
 * getDelPosition, and getView shows the delete mark for positions in that set. The distance view
 * appears only when a distance is present and the store's latitude is not "0".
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
import com.syvibex.android.wedding_planner.module.NearbyStore;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class NearbyStoreListAdapter extends BaseArrayListAdapter<NearbyStore> {

	private final String TAG = "NearbyStoreListAdapter";

	boolean delMode = false;
	/**
	 * Holds the row positions of marked stores; the constructor creates it, so setDelIndex works
	 * at once.
	 */
	List<Integer> delIDList;

	public NearbyStoreListAdapter(Context context, List<NearbyStore> datas) {
		super(context, datas);
		delIDList = new ArrayList<Integer>();
		delIDList.clear();
	}

	public void setDelIndex(int position) {
		// remove(Integer) drops the value, so for list [2] and position 2 the list becomes empty
		// rather than losing the element at index 2.
		if (delIDList.contains(position)) {
			delIDList.remove(Integer.valueOf(position));
		} else {
			delIDList.add(position);
		}
		notifyDataSetChanged();

	}

	public List<Integer> getDelPosition() {
		return delIDList;
	}

	class ViewHolder {
		ImageView ivPic;
		ImageView ivDel;
		TextView tvName;
		TextView tvArea;
		TextView tvUsing;
		TextView tvHot;
		TextView tvdistanct;
		RatingBar rbScore;
		TextView tvHighPraise;
		TextView tvFav;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyStore obj = new NearbyStore();
		ViewHolder viewHolder;
		obj = this.getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.nearby_store_list_item, null);
			viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_store_name);
			viewHolder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
			viewHolder.tvFav = (TextView) convertView.findViewById(R.id.tv_fav);
			viewHolder.tvUsing = (TextView) convertView.findViewById(R.id.tv_using);
			viewHolder.rbScore = (RatingBar) convertView.findViewById(R.id.rb_score);
			viewHolder.tvHot = (TextView) convertView.findViewById(R.id.tv_hot);
			viewHolder.tvdistanct = (TextView) convertView.findViewById(R.id.tv_distanct);
			viewHolder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		ClientLogUtil.v(TAG, "obj.getStore_image()---------" + obj.getStore_image());
		ClientLogUtil.v(TAG, "obj.getStore_logo()---------" + obj.getStore_logo());
		// Visibility is set both ways because recycled rows keep their last state.
		if (delIDList.contains(position)) {
			viewHolder.ivDel.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivDel.setVisibility(View.GONE);
		}
		// Loads the logo, not the store image logged above.
		ImageLoaderManager.getInstance().displayImage(obj.getStore_logo(), viewHolder.ivPic, options);
		viewHolder.tvName.setText(obj.getStore_name());
		viewHolder.tvArea.setText(obj.getArea_info());
		viewHolder.tvFav.setText(obj.getFav_num());
		viewHolder.tvUsing.setText(obj.getStore_beused());
		viewHolder.tvHot.setText(obj.getClick_num());
		ClientLogUtil.v(TAG, "obj.getStore_koubei()---------" + obj.getStore_koubei());
		// The rating text is parsed with Float.valueOf, e.g. "4.5" gives four and a half stars; a
		// non-numeric value throws NumberFormatException.
		viewHolder.rbScore.setRating(Float.valueOf(obj.getStore_koubei()));
		// The null and empty checks run first so equalsIgnoreCase never runs on a null distance; a
		// latitude of "0" also hides the view. Example: distance "350" with latitude "31.2" shows
		// "350米".
		if(obj.getDistanct()==null||obj.getDistanct().equalsIgnoreCase("")||obj.getMap_lat().equalsIgnoreCase("0")){
			viewHolder.tvdistanct.setVisibility(View.GONE);
		}else{
			// Made visible again because a recycled row may have hidden it.
			viewHolder.tvdistanct.setVisibility(View.VISIBLE);
			viewHolder.tvdistanct.setText(obj.getDistanct()+"米");
		}
		

		// Attaches the store to the name view so code holding the row can get its record back.
		viewHolder.tvName.setTag(obj);

		return convertView;
	}

	@Override
	protected void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100).cacheInMemory().cacheOnDisc().build();

	}
	
	/**
	 * Returns the base adapter's item typed as NearbyStore, so callers need no cast.
	 */
	@Override
	public NearbyStore getItem(int position ){
		return super.getItem(position);
	}

}
