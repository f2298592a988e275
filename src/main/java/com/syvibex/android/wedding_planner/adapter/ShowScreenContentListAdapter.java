/*
 * Binds each ShowContentList item to a row that shows its title and its first picture, and reuses
 * recycled rows through a ViewHolder kept in the view's tag. The list, the inflater, getItem and
 * the options field come from BaseArrayListAdapter. initDisplayImageOptions fills options, which
 * getView passes to ImageLoaderManager with every image request.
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
import com.syvibex.android.wedding_planner.module.ShowContentList;
import com.syvibex.android.wedding_planner.util.PicUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ShowScreenContentListAdapter extends BaseArrayListAdapter<ShowContentList>{

	public ShowScreenContentListAdapter(Context context, List<ShowContentList> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		ShowContentList obj = new ShowContentList();
		
		obj = getItem(position);
		// A new row is inflated and its two child views are looked up once. A recycled row already
		// carries its holder in the tag, so the lookups are not repeated.
		if (convertView == null) 
		{	
			viewHolder = new ViewHolder();			
			convertView = mInflater.inflate(R.layout.outdoor_list_item, null);
			viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//设置文字
		viewHolder.tvTitle.setText(obj.getTitle());
		//设置图片
		if(PicUtil.getInstances().getResizeUrl(obj.getFirst()) == null)
		{
			// When the one-argument getResizeUrl returns null, the first picture's URL is loaded
			// unchanged.
			ImageLoaderManager.getInstance().displayImage(obj.getFirst(), viewHolder.ivPic, options);
		}
		else
		{
			// Otherwise the URL that PicUtil builds with 700 and 400 is loaded instead of the raw
			// one.
			ImageLoaderManager.getInstance().displayImage(PicUtil.getInstances().getResizeUrl(obj.getFirst(),700,400), viewHolder.ivPic, options);
		}
		//传递对象
		viewHolder.ivPic.setTag(obj);
		return convertView;
	}

	class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
	}

	@Override
	protected void initDisplayImageOptions() {
		// EXACTLY_STRETCHED scales the bitmap to the ImageView's size. The stub drawable shows
		// until the image arrives, and caching covers both memory and disc.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.alpha_100_100)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

}
