/*
 * Lists saved show entries one per row, each with a title, a picture and a delete mark.
 * setDelIndex toggles a row position in delIDList and refreshes, and getView shows the mark only
 * for positions in that list. Pictures load through PicUtil's resized URL when one exists, and
 * otherwise from the original URL.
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
import com.syvibex.android.wedding_planner.module.ShowObj;
import com.syvibex.android.wedding_planner.util.PicUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MyFavShowListAdapter extends BaseArrayListAdapter<ShowObj> {

	
	/**
	 * Holds the positions of marked rows; if the list changes, marks stay with the index, not the
	 * entry.
	 */
	List<Integer> delIDList=new ArrayList<Integer>();
	

	public MyFavShowListAdapter(Context context, List<ShowObj> datas) {
		super(context, datas);
		delIDList.clear();
	}


	public void setDelIndex(int position){
		if(delIDList.contains(position)){
			// Boxed so that remove deletes the value rather than the element at that index.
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
		TextView tvTitle;
		ImageView ivDel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowObj obj = new ShowObj();
		ViewHolder viewHolder;
		obj = this.getItem(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate( R.layout.outdoor_list_item,null);
			viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// Both branches set visibility because a recycled row may carry another position's mark.
		if(delIDList.contains(position)){
			viewHolder.ivDel.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivDel.setVisibility(View.GONE);
		}
		
		
		
		viewHolder.tvTitle.setText(obj.getDescription());

		// When no resized URL comes back, the original is loaded as it is; otherwise a 700 by 400
		// version is requested.
		if (PicUtil.getInstances().getResizeUrl(obj.getOriginal()) == null) {
			ImageLoaderManager.getInstance().displayImage(obj.getOriginal(), viewHolder.ivPic, options);
		} else {
			ImageLoaderManager.getInstance().displayImage( PicUtil.getInstances().getResizeUrl(obj.getOriginal(), 700, 400),viewHolder.ivPic, options);
		}
		viewHolder.tvTitle.setTag(obj);

		return convertView;
	}

	@Override
	protected void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100).cacheInMemory().cacheOnDisc().build();

	}
	
	/**
	 * Returns the base adapter's item typed as ShowObj, so callers need no cast.
	 */
	@Override
	public ShowObj getItem(int position ){
		return super.getItem(position);
	}

}
